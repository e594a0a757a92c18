/*
 * A countdown whose only effect is at the end, where it resets the static press count of
 * PowerBtnPressedReceiverForActivation.
 */
package com.valrato.StaySecure;

import android.os.CountDownTimer;

/**
 * The press window: when it runs out before the fourth press, the count starts again at 1.
 */
class PowerButtonTimer extends CountDownTimer {
	final PowerBtnPressedReceiverForActivation receiver;

	PowerButtonTimer(PowerBtnPressedReceiverForActivation receiver, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.receiver = receiver;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Writes the static field shared with the receiver; the held receiver reference is not
		// used.
		PowerBtnPressedReceiverForActivation.pressCount = 1;
	}
}
