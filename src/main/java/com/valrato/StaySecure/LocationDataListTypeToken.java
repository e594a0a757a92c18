/*
 * Gives Gson List<LocationData> through getType(), and keeps the AppController given to the
 * constructor in a final field.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<LocationData> as a generic type so Gson can deserialize it.
 */
class LocationDataListTypeToken extends TypeToken<List<LocationData>>{

    final AppController controller;

    LocationDataListTypeToken(AppController controller) {
        super();
        this.controller = controller;
    }
}
