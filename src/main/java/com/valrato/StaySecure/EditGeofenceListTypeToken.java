/*
 * Gives Gson the ArrayList<String> type through getType() on an instance, and keeps the
 * EditGeofenceActivity passed to the constructor in a final field.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The subclass keeps ArrayList<String> as a generic type that Gson can read at runtime.
 */
class EditGeofenceListTypeToken extends TypeToken<ArrayList<String>> {
    final EditGeofenceActivity activity;

    EditGeofenceListTypeToken(EditGeofenceActivity activity) {
        super();
        this.activity = activity;
    }
}
