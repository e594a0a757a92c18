/*
 * Dialog version of LeaveClickListener that acts the same for whichever button was pressed. It
 * commits "userIsParticipant" as false, dismisses the dialog and then finishes ParticipationCheck.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class LeaveConfirmListener implements DialogInterface.OnClickListener {
	final ParticipationCheck participationCheck;
	LeaveConfirmListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = participationCheck.userPrefs.edit();
		editor.putBoolean("userIsParticipant", false);
		editor.commit();
		dialog.dismiss();
		participationCheck.finish();
	}
}
