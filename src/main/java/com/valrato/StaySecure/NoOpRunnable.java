/*
 * A do-nothing task holding a GeocodeTask it never reads.
 */
package com.valrato.StaySecure;

	/**
	 * Its run does nothing, so posting it changes no state.
	 */
	class NoOpRunnable implements Runnable {
		final GeocodeTask task;

		NoOpRunnable(GeocodeTask geocodeTask) {
			task = geocodeTask;
		}

		@Override
		public void run() {

		}
	}
