package com.valrato.StaySecure;

import android.util.Log;

/**
 * Logs the value read from the map, then returns that same value as the selected location.
 */
class MapLocationListener implements com.google.android.gms.maps.g {
    final FetchSourceAndDestinationActivity activity;

    MapLocationListener(FetchSourceAndDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        Log.d(FetchSourceAndDestinationActivity.TAG, "LatLng is: " + activity.map.b().b);
        activity.returnSelectedLocation(activity.map.b().b);
    }
}
