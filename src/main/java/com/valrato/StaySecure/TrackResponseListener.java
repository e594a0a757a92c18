package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only "sr" is read. Neither outcome nor a JSONException changes any state.
 */
class TrackResponseListener implements com.a.a.v<JSONObject> {
    final TrackMeActivity activity;

    TrackResponseListener(TrackMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(JSONObject responseObject) {
        try {
            if (responseObject.getString("sr").contains("Success")) {
            }
        } catch (JSONException e) {
        }
    }
}
