package com.valrato.StaySecure;

/**
 * Hands every request error to the activity, tagged "status".
 */
class TrackErrorListener implements com.a.a.u {
    final TrackMeActivity activity;

    TrackErrorListener(TrackMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.aa error) {
        activity.trackMeServerError(error, "status");
    }
}
