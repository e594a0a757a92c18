/*
 * Handles the reply to a TrackMeActivity request. onResponse checks whether "sr" contains Success,
 * but neither outcome, nor a JSONException from a missing key, changes any state.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

class TrackResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final TrackMeActivity activity;

    TrackResponseListener(TrackMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        try {
            if (responseObject.getString("sr").contains("Success")) {
            }
        } catch (JSONException e) {
        }
    }
}
