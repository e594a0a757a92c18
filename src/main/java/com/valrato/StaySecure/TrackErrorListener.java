/*
 * Handles an error on a TrackMeActivity request by passing the error and the label "status" to
 * activity.onStatusError.
 */
package com.valrato.StaySecure;

class TrackErrorListener implements com.android.volley.Response.ErrorListener {
    final TrackMeActivity activity;

    TrackErrorListener(TrackMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.onStatusError(error, "status");
    }
}
