/*
 * Closes the edit-geofence screen, then replaces the default exit animation with open_main and
 * close_next.
 */
package com.valrato.StaySecure;

class FinishAndTransitionRunnable implements Runnable {
    final EditGeofenceActivity activity;

    FinishAndTransitionRunnable(EditGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
}
