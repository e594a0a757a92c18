package com.valrato.StaySecure;

/**
 * geocodeFailed wins: while it is set, the panel stays disabled and the flag mirrors that.
 */
class GeofenceSlideRunnable implements Runnable {
	final AddGeofenceActivity activity;
	GeofenceSlideRunnable(AddGeofenceActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.geocodeFailed) {
			activity.slidingEnabled = false;
			activity.slidingPanel.setSlidingEnabled(false);
		} else {
			activity.slidingEnabled = true;
			activity.slidingPanel.setSlidingEnabled(true);
			activity.slidingPanel.collapsePanel();
		}
	}
}
