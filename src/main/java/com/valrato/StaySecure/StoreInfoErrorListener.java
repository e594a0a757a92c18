/*
 * On a failed store request, reports the error through ParticipationCheck under the name
 * "storeParticipantsInfo" and then closes that screen.
 */
package com.valrato.StaySecure;

class StoreInfoErrorListener implements com.android.volley.Response.ErrorListener {
	final ParticipationCheck participationCheck;
	StoreInfoErrorListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError err) {
		participationCheck.showRequestError(err, "storeParticipantsInfo");
		participationCheck.finish();
	}
}
