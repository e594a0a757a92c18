package com.valrato.StaySecure;

/**
 * Any request error is shown, and the check activity then closes.
 */
class StoreInfoErrorListener implements com.a.a.u {
	final ParticipationCheck participationCheck;
	StoreInfoErrorListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void a(com.a.a.aa err) {
		participationCheck.showRequestError(err, "storeParticipantsInfo");
		participationCheck.finish();
	}
}
