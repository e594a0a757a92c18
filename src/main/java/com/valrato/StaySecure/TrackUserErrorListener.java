/*
 * On a failed track-user request, reports the error through TrackingUser.showServerError labelled
 * "trackUser" and stops that service.
 */
package com.valrato.StaySecure;

class TrackUserErrorListener implements com.android.volley.Response.ErrorListener {

	final TrackingUser user;
	
	TrackUserErrorListener(TrackingUser user){
		this.user=user;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		user.showServerError(error, "trackUser");
		user.stopSelf();
	}
 
}
