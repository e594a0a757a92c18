/*
 * Runnable that calls animateToRouteView on the held activity each time it runs, so the call can
 * be posted for later.
 */
package com.valrato.StaySecure;

class ActivityRefreshRunnable implements Runnable {

    ActivityRefreshRunnable(AddGeofenceActivityNew activity){
        this.activity = activity;
    }

    final AddGeofenceActivityNew activity;

    @Override
    public void run() {
        activity.animateToRouteView();
    }
}
