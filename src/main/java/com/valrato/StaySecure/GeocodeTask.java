/*
 * Runs the Google geocoding fallback for one position on a Timer thread. run calls
 * TableManager.fetchCountryFromGoogle and logs any Exception so it cannot end the Timer thread,
 * then posts to the Handler that scheduleGeocodingTask created.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.os.Handler;

import java.util.TimerTask;

	class GeocodeTask extends TimerTask {

		private final Handler handler;

		private final Context context;
		private final double latitude;
		private final double longitude;
		final TableManager owner;

		GeocodeTask(TableManager tableManager, Context context,
				final double latitude, final double longitude, Handler handler) {
			owner = tableManager;
			this.context = context;
			this.latitude = latitude;
			this.longitude = longitude;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				owner.fetchCountryFromGoogle(context, latitude, longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only queues NoOpRunnable on the handler's thread.
			handler.post(new NoOpRunnable(this));

		}
	}
