/*
 * When the request to create the participants table fails, still starts the participant search on
 * TableManager, then reports the error with the label "createParticipantsTable".
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

// Error listener for participants table
class ParticipantsTableErrorListener implements ErrorListener {
	// Declarations
	final TableManager service;

	ParticipantsTableErrorListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		service.searchForParticipants();
		service.showServerError(error, "createParticipantsTable");

	}
}
