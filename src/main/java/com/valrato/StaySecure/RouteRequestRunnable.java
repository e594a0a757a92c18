/*
 * Starts AddGeofenceActivity's route search task on its directions URL when run; both are read at
 * run time, not when the runnable is made.
 */
package com.valrato.StaySecure;

class RouteRequestRunnable implements Runnable {
    final AddGeofenceActivity activity;

    RouteRequestRunnable(AddGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An IllegalStateException from execute is printed and swallowed, never reaching the
            // caller.
            activity.routeSearchTask.execute(activity.directionsUrl);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
