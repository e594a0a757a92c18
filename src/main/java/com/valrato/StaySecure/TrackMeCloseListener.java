/*
 * Closes the TrackMe prompt activity and posts the "TrackMe Service Started" notification through
 * its static showNotification.
 */
package com.valrato.StaySecure;

import android.view.View;

class TrackMeCloseListener implements View.OnClickListener {
	final GetHelpOrCloseTrackMeActivity activity;

	TrackMeCloseListener(GetHelpOrCloseTrackMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
		
	}
}
