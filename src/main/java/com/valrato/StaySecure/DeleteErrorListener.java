package com.valrato.StaySecure;

class DeleteErrorListener implements com.a.a.u {
	final AlarmScheduler manager;
	DeleteErrorListener(AlarmScheduler manager){
		this.manager = manager;
	}

	/**
	 * Failures of deleteParticipant are reported under the name removeParticipant.
	 */
	@Override
	public void a(com.a.a.aa err) {
		manager.handleError(err, "removeParticipant");
	}
}
