/*
 * Volley error callback that forwards every failure to TableManager.showServerError. It makes no
 * retry and does nothing else with the error.
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

// Error listener for creation of entry in the help session table
class HelpSessionCreateErrorListener implements ErrorListener {
	// Declarations
	final TableManager service;

	HelpSessionCreateErrorListener(TableManager service) {
		this.service = service;
	}

	/**
	 * Called once per failed request; the same tag is used whatever the cause.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Hands the error to the service together with the tag naming the failed request.
		service.showServerError(error, "createEntryInHelpSession");

	}
}
