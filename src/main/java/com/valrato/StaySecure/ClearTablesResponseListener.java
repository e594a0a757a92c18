/*
 * Reads the JSON reply to the clearTables request and only writes log lines; it changes no state.
 * The sr field is checked first. When it holds Success, the boolean result field decides between a
 * success log, which also records the stored SessionID, and a log ending in the try_again text.
 * Any other sr value is logged as it is. A reply missing either key ends in the JSONException
 * handler.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ClearTablesResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    final CancelSession session;

    ClearTablesResponseListener(CancelSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(JSONObject response) {
        String status;
        try {
            status = response.getString("sr");
            // This uses contains, not equals, so any longer status text that includes Success
            // still takes the success branch.
            if (status.contains("Success")) {
                boolean result = response.getBoolean("result");
                if (result) {
                    Logger.logDebug(CancelSession.TAG,
                            "Tables Deleted: " + response.getBoolean("result"));
                    // The SessionID lookup falls back to the word Deleted when the key is absent
                    // from CancelSession.userInfoPrefs.
                    Logger.logDebug(CancelSession.TAG,
                            "SessionID: " + CancelSession.userInfoPrefs.getString(
                                    "SessionID", "Deleted"));
                    Log.d(CancelSession.TAG, "participants table cleared");
                } else {
                    Logger.logDebug(
                            CancelSession.TAG,
                            "Table Deleted: " + response.getBoolean("result")
                                    + session.getString(R.string.try_again));
                }

            } else {
                Logger.logDebug(CancelSession.TAG, CancelSession.TAG + ": "
                        + response.getString("sr"));
            }
        } catch (JSONException e) {
            Logger.logDebug(CancelSession.TAG,
                    "clearParticipantsTable: Catch Statement");
            // is caught if there is no "sr" or "result" key in the response
            e.printStackTrace();
        }
    }
}
