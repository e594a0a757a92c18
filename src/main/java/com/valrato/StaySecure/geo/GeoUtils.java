/*
 * Stateless static helpers for the geofence screens. They fall into two groups: UI helpers, such
 * as view visibility, translate and scale animations that keep their end state, and notification
 * and service checks; and geographic math. distanceKm feeds findNearestMidpoint, which keeps
 * halving a segment toward its source, while decodePolyline turns an encoded path string into a
 * list of coordinates.
 */
package com.valrato.StaySecure.geo;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoUtils {

    /**
     * Maps a Geofence transition code to a display string; -1 gives "-1" and any other unknown
     * code gives "Unknown!!!!".
     */
    public static String getGeofenceEventName(int eventType) {
        return (eventType == Geofence.GEOFENCE_TRANSITION_DWELL) ? "Geofence Dwell"
                : (eventType == Geofence.GEOFENCE_TRANSITION_ENTER) ? "You Entered Geofence"
                        : (eventType == Geofence.GEOFENCE_TRANSITION_EXIT) ? "You exited Geofence"
                                : (eventType == -1) ? "-1" : "Unknown!!!!";
    }

    /**
     * Only GONE and VISIBLE are applied; INVISIBLE or any other value leaves the view unchanged.
     */
    public static void applyVisibility(View v, int state) {
        switch (state) {
        case View.GONE:
            v.setVisibility(View.GONE);
            break;
        case View.VISIBLE:
            v.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * startY and endY are fractions of the view's own height and X stays fixed, so going from 0 to
     * 1 slides the view down by its full height; fill-after keeps the view at endY once the
     * animation ends.
     */
    public static Animation createTranslateAnimation(float startY, float endY, long duration) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, startY,
                Animation.RELATIVE_TO_SELF, endY);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        return anim;
    }

    public static Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        // Scales around the view's own centre (pivot 0.5, 0.5), starts 500 ms after the animation
        // is started and keeps the final scale.
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setStartOffset(500);
        return scaleAnimation;
    }

    /**
     * Matches by fully qualified class name against every running service the ActivityManager
     * reports; Integer.MAX_VALUE asks for no limit on the list length.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void cancelNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(notificationId);
    }

    /**
     * Finds the central angle between the points with the haversine formula, scales it by an Earth
     * radius in miles, then converts. For example, points 1 degree of latitude apart give about
     * 69.09 miles, which is about 111.44 km after the division.
     */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        // haversine lies between 0 and 1. The atan2 form keeps precision for very short distances.
        double haversine = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
        double milesDist = earthRadius * centralAngle;
        // miles to kilometres
        return milesDist / 0.62;
    }

    public static final CharSequence SEPARATOR = ",";

    /**
     * Decodes an encoded polyline. Each value is stored as 5-bit chunks written as characters
     * offset by 63, where 0x20 marks that more chunks follow; the low bit of the joined value
     * holds the sign, and each value is a delta from the previous point, scaled by 1E5. For
     * example, "A@" gives b=2 and then b=1, so dlat=1 and dlng=~0=-1, producing one point
     * (0.00001, -0.00001).
     */
    public static List<LatLng> decodePolyline(String encodedPath) {
        int len = encodedPath.length();
        final List<LatLng> path = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass reads one latitude and one longitude, so the string must hold values in pairs;
        // a string that ends mid-pair throws StringIndexOutOfBoundsException.
        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Odd values are negative, so ~(result >> 1) turns 1 into -1 and 3 into -2; even
            // values are halved, so 4 becomes 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            LatLng position = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            path.add(position);
        }
        return path;
    }

    // Halves the segment toward the source until the midpoint lies within 0.55 km of it.
    public static LatLng findNearestMidpoint(LatLng source, LatLng destination) {
        // Each call takes the midpoint of the source and the previous midpoint. For points 4 km
        // apart the candidates lie 2 km, 1 km and then 0.5 km from the source, and the last is
        // returned. Points under 1.1 km apart return the first midpoint, and equal points return
        // at once with distance 0.
        final LatLng latLng = com.google.maps.android.SphericalUtil.interpolate(source,destination,0.5);
        LatLng mid = latLng;
        double midDistance = distanceKm(mid.latitude,mid.longitude,source.latitude,source.longitude);
        if(midDistance < 0.55){
            return mid;
        }else{
            mid = findNearestMidpoint(source, latLng);
        }
        return mid;
    }

}
