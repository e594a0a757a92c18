/*
 * Lets Gson read or write an ArrayList of strings with its element type, which a plain class
 * literal loses to erasure.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<String> as a Gson type. The activity reference is held but never read here.
 */
class NewGeofenceNamesTypeToken extends TypeToken<ArrayList<String>> {

    NewGeofenceNamesTypeToken(AddGeofenceActivityNew activity){
        this.activity = activity;
    }

    final AddGeofenceActivityNew activity;
}
