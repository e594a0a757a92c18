package com.valrato.StaySecure;

import android.util.Log;

/**
 * Error side of createEntryInTrackMe; the chain stops here and nothing further is requested.
 */
class CreateEntryErrorListener implements com.a.a.u {
	final TrackMeRequests helper;
	CreateEntryErrorListener(TrackMeRequests helper){
		this.helper=helper;
	}
	@Override
	public void a(com.a.a.aa error) {
		helper.handleErrorResponse(error,"createEntryInTrackMe");
		try {
			Log.e("***********************************", "***************createEntryInTrackMe*****onErrorResponse*****************");		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
