/*
 * One instance runs twice: first off the main thread, to pause and repost itself, then on the main
 * thread, to update the SMS status line.
 */
package com.valrato.StaySecure;

import android.os.Handler;
import android.os.Looper;

// Leaves "Sms sent" up for a moment on a worker thread, then posts itself to show the next round
class SmsSentNotifier implements Runnable {

	final SendSmsService service;
	/**
	 * Set on the first run and never reset, so each round needs a new instance.
	 */
	private boolean waited;

	SmsSentNotifier(SendSmsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!waited) {
			waited = true;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			new Handler(Looper.getMainLooper()).post(this);
		} else if (VictimMapStatusViews.smsText != null) {
			VictimMapStatusViews.smsText.setText("Sms will be sent again in 5 minutes");
		}
	}
}
