package com.valrato.StaySecure;

import android.util.Log;

import com.a.a.aa;
import com.a.a.u;

// Error listener for list of participants
class SearchParticipantsErrorListener implements u {

	final VictimManager service;

	SearchParticipantsErrorListener(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(aa error) {
		// Participants are stored before the error is reported, as on success.
		service.storeParticipants();
		service.showServerError(error, "serchForParticipants");
		try {
		// Skipped when the static view is null; any exception here is printed and ignored.
		if (SafeMapFragment.scanText != null) {
			SafeMapFragment.scanText.setText("Error Scanning your vicinity !");
			Log.e("***********************************",
					"***************searchForParticipants*****onErrorResponse*****************");
		}}
		catch (Exception e){e.printStackTrace();}
		}
	}
