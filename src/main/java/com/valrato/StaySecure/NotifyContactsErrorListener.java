/*
 * Handles a failed notify-contacts request, the third step of the track-me chain. It passes the
 * error to handleErrorResponse labelled "notifyTrackMeContacts" and logs it, so this path does not
 * start the location alarm.
 */
package com.valrato.StaySecure;

import android.util.Log;

class NotifyContactsErrorListener implements com.android.volley.Response.ErrorListener {
	final TrackMeRequests helper;
	NotifyContactsErrorListener(TrackMeRequests helper){
		this.helper=helper;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		helper.handleErrorResponse(error,"notifyTrackMeContacts");
		try {
			Log.e("***********************************", "***************notifyTrackMeContacts*****onErrorResponse*****************");		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
