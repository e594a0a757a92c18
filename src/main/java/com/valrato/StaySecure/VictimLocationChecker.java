/*
 * Decides whether this device is within 8 km of a reported victim position. The constructor stores
 * the victim's coordinates as text, opens both prefs and starts connecting a LocationClient; the
 * real work waits for the onConnected callback. That callback reads the last known location,
 * measures the distance and disconnects. Within 8000 metres it saves the user's own coordinates
 * under Location in userInfo and posts a notification that opens ParticipationCheck. Farther away
 * it clears all of victimInfo.
 */
package com.valrato.StaySecure;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationClient;

public class VictimLocationChecker implements
        com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
        com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener {

    private static final String TAG = VictimLocationChecker.class.getSimpleName();
    private Context context;
    private LocationClient locationClient;
    private Location lastLocation;
    private SharedPreferences victimPrefs, userPrefs;
    /**
     * These are kept as text and parsed only in onConnected, where a non-numeric value makes
     * Double.parseDouble throw.
     */
    private String victimLatitude, victimLongitude;

    public VictimLocationChecker(Context context, String victimLatitude,
                                 String victimLongitude) {
        Logger.logDebug(TAG, "Constructor");
        this.context = context;
        this.victimLatitude = victimLatitude;
        this.victimLongitude = victimLongitude;
        victimPrefs = this.context.getSharedPreferences("victimInfo", 0);
        userPrefs = this.context.getSharedPreferences("userInfo", 0);
        // This object serves as both the connection and the failure callback, so the outcome
        // arrives through onConnected or onConnectionFailed.
        locationClient = new LocationClient(context, this, this);
        if (!locationClient.isConnected()) {
            Logger.logDebug(TAG, "Location Client not connected, connecting now....");
            locationClient.connect();
        } else {
            Logger.logDebug(TAG, "Location client already connected");
        }

    }

    /**
     * A failed connection ends the check here, with no distance measured and both prefs unchanged.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // If the client is not connected when this callback runs, connect is called again and the
        // check waits for the next onConnected.
        if (locationClient.isConnected()) {
            Logger.logDebug(TAG, "LocationClient Connected!");
            // getLastLocation can return null when no position is cached; then nothing is stored
            // and only an error is logged.
            lastLocation = locationClient.getLastLocation();

            if (lastLocation != null) {
                double vLat = Double.parseDouble(victimLatitude);
                double vLong = Double.parseDouble(victimLongitude);
                double userLat = lastLocation.getLatitude();
                double userLong = lastLocation.getLongitude();
                // For example, two points 0.05 degrees of latitude apart on the same meridian are
                // about 5.6 km apart and pass the check below.
                float shortestDistance = distanceInMeters(vLat, vLong, userLat, userLong);
                Logger.logDebug(TAG, "ShortestDistance: " + shortestDistance);

                // The comparison is inclusive, so exactly 8000 metres counts as in range.
                if (shortestDistance <= 8000) {
                    //distance calculated is in meters
                    locationClient.disconnect();
                    Logger.logDebug(TAG, "Is In Range");
                    SharedPreferences.Editor prefsEditor = userPrefs.edit();
                    // The position is saved as latitude, a slash, then longitude, for example
                    // 12.5/77.25.
                    String location = String.valueOf(lastLocation.getLatitude()) + "/" + String.valueOf(lastLocation.getLongitude());
                    prefsEditor.putString("Location", location);
                    prefsEditor.commit();
                    showNotification(context, "Some one near you is in trouble");

                } else {
                    locationClient.disconnect();
                    Logger.logDebug(TAG, "Out of Range, deleting victinInfo shared preference");
                    SharedPreferences.Editor edit = victimPrefs.edit();
                    // clear removes every key in victimInfo, not only the position, so a distant
                    // device drops the whole victim record.
                    edit.clear();
                    edit.commit();
                }
            } else
                Log.e(TAG, "Location is not know or null");

        } else {
            locationClient.connect();
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Location.distanceBetween fills results[0] with the distance in metres. Because the array has
     * one slot, no bearings are written.
     */
    public float distanceInMeters(double lat1, double lng1, double lat2,
                                  double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }


    /**
     * Posts a notification with sound and vibration that cancels itself when tapped and opens
     * ParticipationCheck. The fixed id 0 makes each new alert replace the last one from this
     * method. FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent, and FLAG_ONE_SHOT
     * lets it be sent only once.
     */
    private static void showNotification(Context context, String msg) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, msg,
                when);
        String appName = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, ParticipationCheck.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, appName, msg, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
    }
}
