/*
 * Dialog button handler that opens VictimTracMeActivity in a new, cleared task, then finishes the
 * TrackMe prompt and posts its started notification; the button index is not read.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;

class TrackMeDialogVictimListener implements
		DialogInterface.OnClickListener {
	final GetHelpOrCloseTrackMeActivity activity;

	TrackMeDialogVictimListener(GetHelpOrCloseTrackMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity.context,
				VictimTracMeActivity.class);
		// Together these flags make VictimTracMeActivity the only activity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
		
	}

}
