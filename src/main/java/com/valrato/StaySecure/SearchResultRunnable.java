/*
 * Meant for a worker thread: it sleeps three seconds, then hands a WaitingTextRunnable to the main
 * looper, because views may only change there.
 */
package com.valrato.StaySecure;

import android.os.Handler;
import android.os.Looper;

// Leaves "Scanning complete!" up for a moment, then shows the waiting text on the main thread
class SearchResultRunnable implements Runnable {

	final SearchParticipantsResponseListener listener;

	SearchResultRunnable(SearchParticipantsResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// An interruption only cuts the pause short; the text is still posted.
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new WaitingTextRunnable(this));
	}
}
