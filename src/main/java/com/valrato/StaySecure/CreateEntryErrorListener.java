/*
 * Handles a failed create-entry request, the first step of the track-me chain. It passes the error
 * to handleErrorResponse labelled "createEntryInTrackMe" and logs it, so no later step is started.
 */
package com.valrato.StaySecure;

import android.util.Log;

class CreateEntryErrorListener implements com.android.volley.Response.ErrorListener {
	final TrackMeRequests helper;
	CreateEntryErrorListener(TrackMeRequests helper){
		this.helper=helper;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		helper.handleErrorResponse(error,"createEntryInTrackMe");
		try {
			Log.e("***********************************", "***************createEntryInTrackMe*****onErrorResponse*****************");		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
