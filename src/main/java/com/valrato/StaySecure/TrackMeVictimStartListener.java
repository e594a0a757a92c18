/*
 * View click handler that does the same as TrackMeDialogVictimListener: VictimTracMeActivity
 * starts as the root of a new, cleared task, the prompt finishes and the started notification is
 * posted.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class TrackMeVictimStartListener implements View.OnClickListener {
	final GetHelpOrCloseTrackMeActivity activity;

	TrackMeVictimStartListener(GetHelpOrCloseTrackMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				VictimTracMeActivity.class);
		// This pair of flags drops any activities already in the target task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
		
	}
}
