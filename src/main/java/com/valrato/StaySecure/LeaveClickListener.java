/*
 * On a click, records that the user is no longer a participant by committing "userIsParticipant"
 * as false, then closes ParticipationCheck.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;
import android.view.View;

class LeaveClickListener implements View.OnClickListener {
	final ParticipationCheck participationCheck;
	LeaveClickListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = participationCheck.userPrefs.edit();
		editor.putBoolean("userIsParticipant", false);
		editor.commit();
		participationCheck.finish();
	}
}
