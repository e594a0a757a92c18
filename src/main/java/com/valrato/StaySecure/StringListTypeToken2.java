package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The subclass keeps ArrayList<String> as a generic type that Gson can read at runtime.
 */
class StringListTypeToken2 extends TypeToken<ArrayList<String>> {
    final EditGeofenceActivity activity;

    StringListTypeToken2(EditGeofenceActivity activity) {
        super();
        this.activity = activity;
    }
}
