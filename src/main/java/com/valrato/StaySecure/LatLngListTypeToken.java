/*
 * Gson type token for List<LatLng>; subclassing keeps the generic element type that erasure would
 * otherwise drop during deserialization.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class LatLngListTypeToken extends TypeToken<List<LatLng>> {
    final GCMIntentService service;

    LatLngListTypeToken(GCMIntentService service) {
        super();
        this.service = service;
    }

}
