/*
 * Only startGeofenceBtn is handled, and the listener reads and writes EditGeofenceActivity's
 * fields directly. Stopping clears the flag and replaces geofenceStore with a manager built with
 * false. It then cancels notification 9000, stops GeofenceLocationService and redraws the fence.
 * Starting stores the flag and fence name, starts the service with a notification if it is not
 * already running, and builds a manager with true when points exist. It then adds a marker and
 * tilts the camera toward the destination. Preferences are committed before the service is started
 * or stopped.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrato.StaySecure.geo.GeoUtils;

/**
 * Toggles geofencing on and off from a single button, using the "isGeofenceEnabled" preference
 * (false when unset) as the current state.
 */
class GeofenceStartStopListener implements View.OnClickListener {
    final EditGeofenceActivity activity;

    GeofenceStartStopListener(EditGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case, and the click does nothing.
        switch (v.getId()) {
            case R.id.startGeofenceBtn:
                // Enabled: turn everything off. The preference is cleared first, so a second tap
                // takes the start branch.
                if (activity.geofencePrefs.getBoolean("isGeofenceEnabled", false)) {
                    // commit() is synchronous, so the flag is off before the manager is built and
                    // the service is stopped.
                    activity.geofencePrefs.edit().putBoolean("isGeofenceEnabled", false).commit();
                    // A fresh GeofenceManager is built with false and the stored point list,
                    // replacing any earlier one.
                    activity.geofenceStore = new GeofenceManager(activity.context, false, activity.latLngList);
                    // The new manager has to be connected for its work to start; building it alone
                    // does nothing more here.
                    activity.geofenceStore.connectClient();
                    activity.startButton.setBackground(activity.getResources().getDrawable(R.drawable.roundbutton_blue));
                    activity.startButton.setText("START");
                    // Notification id 9000 is cancelled here while the service is stopped.
                    GeoUtils.cancelNotification(activity.context, 9000);
                    // The intent names only the service class, which is enough to stop the
                    // instance started in the other branch.
                    Intent intent = new Intent(activity.context, GeofenceLocationService.class);
                    activity.stopService(intent);

                    // The marker and fence are only redrawn when a current position is known.
                    if (activity.currentLatLng != null) {
                        // The marker may not exist yet, for example when stop comes before any
                        // start in this activity.
                        if (activity.locationMarker != null) {
                            activity.locationMarker.remove();
                        }
                        // Runs after the marker is removed, so the fence is redrawn without the
                        // current-position marker.
                        activity.drawGeofence();
                    }
                } else {
                    // Both values go through the same editor. The second commit writes
                    // currentFence as well. Both are stored before the service is started.
                    SharedPreferences.Editor editor = activity.geofencePrefs.edit();
                    editor.putBoolean("isGeofenceEnabled", true).commit();
                    editor.putString("currentFence", activity.geofenceName).commit();
                    // Skipped when the service is already running, so no second service start and
                    // no second notification.
                    if (!GeoUtils.isServiceRunning(GeofenceLocationService.class, activity.context)) {
                        Intent intent = new Intent(activity, GeofenceLocationService.class);
                        activity.startService(intent);
                        // The notification is posted only together with a fresh service start.
                        EditGeofenceActivity.showNotification(activity.context, "Geofence Service Active");
                    }

                    activity.startButton.setBackground(activity.getResources().getDrawable(R.drawable.roundbutton_red));
                    // The button now shows the opposite action of the stored flag.
                    activity.startButton.setText("STOP");

                    // No GeofenceManager is built for a null or empty point list. geofenceStore
                    // then keeps its earlier value.
                    if (activity.latLngList != null && !activity.latLngList.isEmpty()) {
                        activity.geofenceStore = new GeofenceManager(activity.context, true, activity.latLngList);
                        activity.geofenceStore.connectClient();
                    }

                    // The map is only updated when a current position is known.
                    if (activity.currentLatLng != null) {
                        // computeHeading gives degrees clockwise from north in the range -180 to
                        // 180; a destination due east gives 90. The camera bearing therefore faces
                        // the destination.
                        float bearing = (float) com.google.maps.android.SphericalUtil.computeHeading(activity.currentLatLng, new LatLng(activity.destLat, activity.destLng));
                        MarkerOptions options = new MarkerOptions().position(activity.currentLatLng)
                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location_geofence));
                        // The new marker is kept in locationMarker so that the stop branch can
                        // remove it.
                        activity.locationMarker = activity.googleMap.addMarker(options);
                        // Zoom 18 and a 67 degree tilt give a close view looking along the
                        // heading.
                        CameraPosition cp = new com.google.android.gms.maps.model.CameraPosition.Builder().target(activity.currentLatLng).zoom(18.0F).bearing(bearing).tilt(67.0F).build();
                        activity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cp));
                    }
                }
                break;
        }
    }
}
