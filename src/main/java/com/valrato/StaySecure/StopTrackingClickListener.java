/*
 * Handles the confirmation to stop tracking. It flags the activity as stopped, sends a status
 * update with "no", "no", "true", cancels notification 999, finishes TrackMeActivity and opens
 * MainActivity. Calling startActivity after finish still works, because finish only schedules the
 * activity's closing.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;

class StopTrackingClickListener implements DialogInterface.OnClickListener {
    final TrackMeActivity activity;

    StopTrackingClickListener(TrackMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.isTrackingStopped = true;

        activity.sendStatusUpdate("no", "no", "true");
        TrackMeActivity.cancelNotification(activity, 999);
        activity.finish();

        Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(i);
    }
}
