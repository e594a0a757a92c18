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
            activity.routeListener.execute(activity.distanceText);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
