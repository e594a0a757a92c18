/*
 * Volley error callback for the reached-safely request: it passes the error to the activity's
 * logError with the label reachedSafely, then writes a fixed error line to the log.
 */
package com.valrato.StaySecure;

import android.util.Log;

class ReachedSafelyErrorListener implements com.android.volley.Response.ErrorListener {
    final VictimTracMeActivity activity;

    ReachedSafelyErrorListener(VictimTracMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.logError(error, "reachedSafely");
        // The log call is wrapped so a logging failure stays inside the callback.
        try {
            Log.e("***********************************", "***************reachedSafely*****onErrorResponse*****************");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
