package com.valrato.StaySecure;

class DeleteErrorListener implements com.android.volley.Response.ErrorListener {
	final AlarmScheduler manager;
	DeleteErrorListener(AlarmScheduler manager){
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
