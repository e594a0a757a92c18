/*
 * Dialog-button version of TrackMeCounterStartListener: starts CounterActivity in a new, cleared
 * task, finishes the TrackMe prompt and posts its started notification, whatever button index is
 * passed.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;

class TrackMeDialogCounterListener implements
		DialogInterface.OnClickListener {
	final GetHelpOrCloseTrackMeActivity activity;

	TrackMeDialogCounterListener(GetHelpOrCloseTrackMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity.context, CounterActivity.class);
		// Together these flags make CounterActivity the only activity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
		
	}

}
