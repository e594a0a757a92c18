/*
 * Moves the tracked position marker on TrackMeActivity's map. The first run creates the marker
 * with a hue-180 default icon and animates the camera to it. Later runs animate the existing
 * marker, add the point to the path polyline when pathOptions exists, and re-centre the camera. It
 * reads and writes the activity's map fields directly, so it must run on the main thread, as
 * Google Maps requires.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
        // marker is null until the first run assigns it, so this check decides between creating
        // the marker and animating it.
        if (activity.marker == null) {
            activity.markerOptions = new MarkerOptions().icon(
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(180.0F))
                    .position(position);
            activity.marker = activity.map.addMarker(activity.markerOptions);
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(
                            position, 15, 50, 0));
            activity.map.animateCamera(cameraUpdate);
        } else {
            activity.animateMarker(activity.marker, position, false);
            if (activity.pathOptions != null) {
                // add changes pathOptions itself, so each call adds a new polyline that contains
                // every point added so far.
                activity.map.addPolyline(activity.pathOptions.add(position));
            }
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(
                            position, 15, 50, 0));
            activity.map.animateCamera(cameraUpdate);
        }
    }
}
