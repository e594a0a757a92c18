/*
 * Dialog button handler that finishes the TrackMe prompt activity and posts its "TrackMe Service
 * Started" notification; the clicked button index is not read.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class TrackMeDialogCloseListener implements
		DialogInterface.OnClickListener {
	final GetHelpOrCloseTrackMeActivity activity;

	TrackMeDialogCloseListener(GetHelpOrCloseTrackMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		GetHelpOrCloseTrackMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
		
	}

}
