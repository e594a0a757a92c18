package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reachedSafely reply and only logs it; no app state changes.
 */
class ReachedSafelyResponseListener implements com.a.a.v<JSONObject> {
    final VictimTracMeActivity activity;

    ReachedSafelyResponseListener(VictimTracMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(JSONObject response) {
        try {
            Log.i(VictimTracMeActivity.TAG, "onResponse");
            // A reply without "sr" throws JSONException, caught below. Any "sr" value not
            // containing "Success" is logged as a failure.
            if (response.getString("sr").contains("Success")) {
                Log.i(VictimTracMeActivity.TAG, "reachedSafely success");
            } else {
                Log.e(VictimTracMeActivity.TAG, "reachedSafely failure");
            }
        } catch (JSONException e) {
            AppLog.logDebug(VictimTracMeActivity.TAG, "notifyTrackMeContacts: Catch Statement");
            e.printStackTrace();
        }
    }
}
