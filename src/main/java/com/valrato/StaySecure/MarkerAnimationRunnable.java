/*
 * Moves a map marker from startLatLng to targetLatLng over 500 ms by reposting itself on the
 * handler every 16 ms. Each run works out the fraction of the 500 ms that has passed since
 * startTime and interpolates both coordinates. When the end is reached, the marker is shown or
 * hidden according to hideOnEnd.
 */
package com.valrato.StaySecure;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

class MarkerAnimationRunnable implements Runnable {
    final EditGeofenceActivity activity;
    /**
     * Must come from SystemClock.uptimeMillis, because run measures elapsed time against that same
     * clock.
     */
    private final long startTime;
    private final LinearInterpolator interpolator;
    private final LatLng targetLatLng;
    private final LatLng startLatLng;
    private final com.google.android.gms.maps.model.Marker marker;
    private final Handler handler;
    private final boolean hideOnEnd;

    MarkerAnimationRunnable(EditGeofenceActivity activity, long startTime, LinearInterpolator interpolator, LatLng targetLatLng,
                            LatLng startLatLng, com.google.android.gms.maps.model.Marker marker, Handler handler, boolean hideOnEnd) {
        this.activity = activity;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.targetLatLng = targetLatLng;
        this.startLatLng = startLatLng;
        this.marker = marker;
        this.handler = handler;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Elapsed time is divided by 500, so at 250 ms the linear interpolator returns 0.5. From
        // 500 ms on, t is 1 or more, which stops the reposting.
        float t = interpolator.getInterpolation((float) elapsed / 500);
        // t weights targetLatLng and 1 - t weights startLatLng. At t = 0.5 the marker sits midway.
        double lng = t * targetLatLng.longitude + (1 - t) * startLatLng.longitude;
        double lat = t * targetLatLng.latitude + (1 - t) * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));
        if (t < 1.0) {
            handler.postDelayed(this, 16);
        } else {
            if (hideOnEnd) {
                marker.setVisible(false);
            } else {
                marker.setVisible(true);
            }
        }
    }
}
