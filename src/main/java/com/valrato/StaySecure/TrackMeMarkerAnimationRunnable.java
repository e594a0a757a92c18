/*
 * Moves a map marker from one position to another over time. Each run computes the elapsed
 * fraction since startTime, places the marker by linear interpolation and reposts itself on the
 * handler until the move is complete, then sets the marker's visibility. The same instance is
 * reused for every frame, so all its state is fixed at construction.
 */
package com.valrato.StaySecure;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

/**
 * One animation frame for the marker. The move spans 500 ms and reposts itself every 16 ms until
 * done.
 */
class TrackMeMarkerAnimationRunnable implements Runnable {
    final TrackMeActivity activity;
    /**
     * An uptimeMillis value; it must come from the same clock that run reads, or the fraction
     * comes out wrong.
     */
    private final long startTime;
    private final LinearInterpolator interpolator;
    private final LatLng targetLatLng;
    private final LatLng startLatLng;
    private final com.google.android.gms.maps.model.Marker marker;
    /**
     * Frames run on this handler's thread, and marker calls belong on the main thread.
     */
    private final Handler handler;
    /**
     * Chooses the marker's visibility once the move ends; visibility is left unchanged during the
     * move.
     */
    private final boolean hideAtEnd;

    TrackMeMarkerAnimationRunnable(TrackMeActivity activity, long startTime, LinearInterpolator interpolator, LatLng targetLatLng, LatLng startLatLng, com.google.android.gms.maps.model.Marker marker, Handler handler, boolean hideAtEnd)
    {
        this.activity = activity;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.targetLatLng = targetLatLng;
        this.startLatLng = startLatLng;
        this.marker = marker;
        this.handler = handler;
        this.hideAtEnd = hideAtEnd;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // LinearInterpolator returns its input, so t is elapsed/500. For example, 250 ms gives
        // 0.5.
        float t = interpolator.getInterpolation((float) elapsed
                / 500);
        // The target is weighted by t, so t = 0 gives startLatLng, t = 1 gives targetLatLng,
        // and 0.5 gives the midpoint.
        double lng = t * targetLatLng.longitude
                + (1 - t) * startLatLng.longitude;
        double lat = t * targetLatLng.latitude
                + (1 - t) * startLatLng.latitude;
        marker.setPosition(new LatLng(
                lat, lng));
        if (t < 1.0) {
            // Frames continue until t reaches 1. Late frames can push t slightly past 1.
            handler.postDelayed(this, 16);
        } else {
            if (hideAtEnd)
                marker.setVisible(false);
            else
                marker.setVisible(true);
        }
    }
}
