package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

// Error listener for participants table
class ParticipantsTableErrorListener implements u {
	// Declarations
	final VictimManager service;

	ParticipantsTableErrorListener(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(aa error) {
		// The search still starts on failure, and before the error is shown.
		service.searchForParticipants();
		service.showServerError(error, "createParticipantsTable");

	}
}
