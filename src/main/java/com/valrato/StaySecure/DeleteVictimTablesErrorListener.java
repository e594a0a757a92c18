/*
 * A Volley error listener for the clearTables call, reporting through TableManager.
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

// Error listener for clearing tables
class DeleteVictimTablesErrorListener implements ErrorListener {
	final TableManager service;

	DeleteVictimTablesErrorListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Only reports the error; the stored session id stays untouched.
		service.showServerError(error, "clearTables");

	}
}
