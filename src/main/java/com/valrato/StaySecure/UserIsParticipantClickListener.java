/*
 * Handles the two dialog buttons. "ImSafeBtn" dismisses, sets locationServiceStopped, disconnects
 * the static location client, clears the participant session and finishes; "IneedHelpBtn" only
 * dismisses; other ids do nothing.
 */
package com.valrato.StaySecure;

import android.view.View;

class UserIsParticipantClickListener implements android.view.View.OnClickListener {
	
	final UserIsParticipantActivity activity;
	
	UserIsParticipantClickListener(UserIsParticipantActivity  activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImSafeBtn:
			activity.dialog.dismiss();
			activity.locationServiceStopped=true;
			
			UserIsParticipantActivity.disconnectLocationClient();
			UserIsParticipantActivity.clearParticipantSession();
			
			activity.finish();
			break;
		case R.id.IneedHelpBtn:
			activity.dialog.dismiss();
			break;
		}
	}
}
