/*
 * A Volley error listener for deleteParticipant that passes failures to AlarmScheduler.
 */
package com.valrato.StaySecure;

class DeleteParticipantErrorListener implements com.android.volley.Response.ErrorListener {
	/**
	 * All error handling is left to this manager's handleError.
	 */
	final AlarmScheduler manager;
	DeleteParticipantErrorListener(AlarmScheduler manager){
		this.manager = manager;
	}

	/**
	 * Failures of deleteParticipant are reported under the name removeParticipant.
	 */
	@Override
	public void onErrorResponse(com.android.volley.VolleyError err) {
		manager.handleError(err, "removeParticipant");
	}
}
