package com.valrato.StaySecure;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The first call creates the marker. Later calls animate it, extend the path and recentre the
 * camera.
 */
class MarkerUpdateRunnable implements Runnable {
    final TrackMeActivity activity;
    private final LatLng position;

    MarkerUpdateRunnable(TrackMeActivity activity, LatLng position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // The created marker is stored back in the activity, so this branch runs only while no
        // marker exists.
        if (activity.marker == null) {
            activity.markerOptions = new MarkerOptions().a(
                    com.google.android.gms.maps.model.b.a(180.0F))
                    .a(position);
            activity.marker = activity.map.a(activity.markerOptions);
            com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b
                    .a(new CameraPosition(
                            position, 15, 50, 0));
            activity.map.b(cameraUpdate);
        } else {
            activity.animateMarker(activity.marker, position, false);
            // The path grows only if the activity has already set pathOptions.
            if (activity.pathOptions != null) {
                activity.map.a(activity.pathOptions.a(position));
            }
            com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b
                    .a(new CameraPosition(
                            position, 15, 50, 0));
            activity.map.b(cameraUpdate);
        }
    }
}
