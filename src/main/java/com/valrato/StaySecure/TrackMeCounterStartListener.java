/*
 * On click, starts CounterActivity as the root of a new, cleared task, then finishes the TrackMe
 * prompt and posts its started notification.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class TrackMeCounterStartListener implements View.OnClickListener {
    final GetHelpOrCloseTrackMeActivity activity;

    TrackMeCounterStartListener(GetHelpOrCloseTrackMeActivity activity) {
        this.activity = activity;
    }

	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, CounterActivity.class);
		// CLEAR_TASK works only with NEW_TASK, which is added next.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
	}
}
