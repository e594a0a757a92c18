package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

// Error listener for creation of entry in the help session table
class EntryCreateErrorListener implements u {
	// Declarations
	final VictimManager service;

	EntryCreateErrorListener(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(aa error) {
		// Hands the error to the service together with the tag naming the failed request.
		service.showServerError(error, "createEntryInHelpSession");

	}
}
