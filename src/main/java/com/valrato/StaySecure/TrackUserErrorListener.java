package com.valrato.StaySecure;

class TrackUserErrorListener implements com.a.a.u {

	final TrackingUser user;
	
	TrackUserErrorListener(TrackingUser user){
		this.user=user;
	}
	@Override
	public void a(com.a.a.aa error) {
		// Reports the error, then always stops the service.
		user.showServerError(error, "trackUser");
		user.stopSelf();
	}
 
}
