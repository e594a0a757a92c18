/*
 * Binds a directions url to EditGeofenceActivity's route fetch task so the fetch can be posted to
 * run later.
 */
package com.valrato.StaySecure;

/**
 * Runs the screen's route task on the given directions url. A task that already ran is only logged.
 */
class RouteUpdateRunnable implements Runnable {
	final EditGeofenceActivity activity;
	private final String url;

	RouteUpdateRunnable(EditGeofenceActivity activity, String url) {
		this.activity = activity;
		// The url is fixed at construction, not read from the activity.
		this.url = url;
	}

	@Override
	public void run() {
		try {
			activity.routeFetchTask.execute(url);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
