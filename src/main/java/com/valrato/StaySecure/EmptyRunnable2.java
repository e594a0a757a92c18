package com.valrato.StaySecure;

	/**
	 * Its run does nothing, so posting it changes no state.
	 */
	class EmptyRunnable2 implements Runnable {
		final GeocodeTask task;

		EmptyRunnable2(GeocodeTask geocodeTask) {
			task = geocodeTask;
		}

		@Override
		public void run() {

		}
	}
