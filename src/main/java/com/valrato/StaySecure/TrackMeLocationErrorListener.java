/*
 * Volley error callback for a TrackMe location update: the service logs the error under "trackMe",
 * then a fixed marker line goes to logcat.
 */
package com.valrato.StaySecure;

import android.util.Log;

/**
 * Logs a failed location update through the service. Unlike the response side, it does not call
 * stopSelf.
 */
class TrackMeLocationErrorListener implements com.android.volley.Response.ErrorListener {
	final TrackMeUpdateLocationService service;
	
	TrackMeLocationErrorListener(TrackMeUpdateLocationService service){
		this.service=service;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		service.logUpdateError(error, "trackMe");
		// Only the logging call is guarded; exceptions are printed and dropped.
		try {
			Log.e("***********************************", "***************trackMe*****onErrorResponse*****************");		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
