/*
 * Volley success callback for the reached-safely request that only logs the outcome, judged by the
 * sr field of the JSON reply; nothing in the activity is changed.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ReachedSafelyResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final VictimTracMeActivity activity;

    ReachedSafelyResponseListener(VictimTracMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.i(VictimTracMeActivity.TAG, "onResponse");
            // The test uses contains, not equals, so any sr value containing Success counts as
            // success and every other value is logged as failure.
            if (response.getString("sr").contains("Success")) {
                Log.i(VictimTracMeActivity.TAG, "reachedSafely success");
            } else {
                Log.e(VictimTracMeActivity.TAG, "reachedSafely failure");
            }
        } catch (JSONException e) {
            Logger.logDebug(VictimTracMeActivity.TAG, "notifyTrackMeContacts: Catch Statement");
            e.printStackTrace();
        }
    }
}
