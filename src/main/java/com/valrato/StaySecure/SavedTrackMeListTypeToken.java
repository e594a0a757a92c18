/*
 * Supplies Gson with the ArrayList<String> type for reading a saved list; the activity field is
 * stored but the token itself never uses it.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// need this class when converting JSON to java object
class SavedTrackMeListTypeToken extends TypeToken<ArrayList<String>> {
    /**
     * Subclassing keeps ArrayList<String> available to Gson at runtime despite erasure.
     */
    final selectContactActivity activity;

    SavedTrackMeListTypeToken(selectContactActivity activity) {
        this.activity = activity;
    }
}
