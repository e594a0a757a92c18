/*
 * Gson TypeToken subclass that captures the generic type List<LatLng> for deserialization; the
 * activity field is only held.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class LatLngListToken extends com.google.gson.reflect.TypeToken<List<LatLng>> {
    final TrackMeActivity activity;

    LatLngListToken(TrackMeActivity activity)
    {
        this.activity = activity;
    }
}
