/*
 * Receives a JSON server reply for GCMIntentService and only logs it; nothing is updated from the
 * response.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs "result" only when "sr" contains "Success". A missing key is caught and printed.
 */
class RemoveParticipantResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    /**
     * Kept from the constructor but never read in this class.
     */
    final GCMIntentService service;

    RemoveParticipantResponseListener(GCMIntentService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A match on "Success" anywhere in the string counts, such as "Success: removed".
            if (response.getString("sr").contains("Success")) {
                Logger.logDebug("GCMBaseIntentService", "Save notification: " + response.getString("result"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
