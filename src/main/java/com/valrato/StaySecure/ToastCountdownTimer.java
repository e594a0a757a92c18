package com.valrato.StaySecure;

import android.os.CountDownTimer;

// Shows the toast on every tick, then ends the process when the time is up
class ToastCountdownTimer extends CountDownTimer {
	final StoreInfoResponseListener parent;
	ToastCountdownTimer(StoreInfoResponseListener parent,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.parent = parent;
	}

	/**
	 * With the 5000/1000 used by StoreInfoResponseListener, this runs about once a second, keeping
	 * the long toast on screen.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		parent.participationCheck.toast.show();
	}

	@Override
	public void onFinish() {
		System.runFinalization();
		System.exit(0);
		parent.participationCheck.finish();
	}

}
