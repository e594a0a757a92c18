/*
 * On a click, submits participation through ParticipationCheck and builds a MessageSender with the
 * victim name, a "Joined the session" text and the "Image" preference, which defaults to "0".
 */
package com.valrato.StaySecure;

import android.view.View;

class JoinClickListener implements View.OnClickListener {
	final ParticipationCheck participationCheck;
	JoinClickListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onClick(View v) {
		participationCheck.submitParticipation();
		
		new MessageSender(participationCheck.context, participationCheck.victimPrefs.getString("VictimName", ""),
				"Joined the session",
				participationCheck.userPrefs.getString("Image", "0"));
	}
}
