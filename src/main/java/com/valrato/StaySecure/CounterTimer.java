/*
 * Counts down on the owning activity, lowering its counterValue once per tick and showing it, or
 * "Starting.." when it reaches zero. On finish, it cancels the activity's timer, opens the trouble
 * screen and closes the activity.
 */
package com.valrato.StaySecure;

import android.os.CountDownTimer;

class CounterTimer extends CountDownTimer {
	final CounterActivity activity;

	CounterTimer(CounterActivity counterActivity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		activity = counterActivity;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// The displayed value comes from counterValue, not from millisUntilFinished, so it drops
		// by one per tick whatever the interval.
		activity.counterValue--;
		if (activity.counterValue != 0) {
			activity.timerTextView.setText("" + activity.counterValue);
		} else {
			activity.timerTextView.setTextSize(30);
			activity.timerTextView.setText("Starting..");
		}
	}

	@Override
	public void onFinish() {

		// A null countDownTimer on the activity skips the whole finish step, including
		// openUserInTrouble.
		if (activity.countDownTimer != null) {
			activity.countDownTimer.cancel();
			activity.timerTextView.setTextSize(30);
			activity.timerTextView.setText("Starting..");
			activity.openUserInTrouble();
			activity.finish();
		}

	}

}
