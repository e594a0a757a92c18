/*
 * Closes the ParticipationCheck screen on a click, changing no preference or server state.
 */
package com.valrato.StaySecure;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ParticipationCheck participationCheck;
	CloseClickListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onClick(View v) {
		participationCheck.finish();
	}
}
