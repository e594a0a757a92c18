/*
 * Dialog-button counterpart of JoinClickListener that ignores which button was pressed. It submits
 * participation and builds a MessageSender with the victim name, the join text and the "Image"
 * preference, which defaults to "0".
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class JoinConfirmListener implements DialogInterface.OnClickListener {
	final ParticipationCheck participationCheck;
	JoinConfirmListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		participationCheck.submitParticipation();
		
		new MessageSender(participationCheck.context, participationCheck.victimPrefs.getString("VictimName", ""),
				"Joined the session",
				participationCheck.userPrefs.getString("Image", "0"));
	}
}
