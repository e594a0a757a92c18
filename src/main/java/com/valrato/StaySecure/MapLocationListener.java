/*
 * Once the map finishes loading, logs the camera target and passes that centre point to the
 * activity's returnSelectedLocation, so the initial map centre becomes the selected location.
 */
package com.valrato.StaySecure;

import android.util.Log;

class MapLocationListener implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    final FetchSourceAndDestinationActivity activity;

    MapLocationListener(FetchSourceAndDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        Log.d(FetchSourceAndDestinationActivity.TAG, "LatLng is: " + activity.map.getCameraPosition().target);
        activity.returnSelectedLocation(activity.map.getCameraPosition().target);
    }
}
