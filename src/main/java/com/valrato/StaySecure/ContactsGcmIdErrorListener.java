/*
 * Handles a failed contacts GCM-ID request. It passes the error to
 * TrackMeRequests.handleErrorResponse under the label "getContactsGcmID", then writes an error log
 * line, and no later step of the chain runs.
 */
package com.valrato.StaySecure;

import android.util.Log;

class ContactsGcmIdErrorListener implements com.android.volley.Response.ErrorListener {
	final TrackMeRequests helper;
	ContactsGcmIdErrorListener(TrackMeRequests helper){
		this.helper=helper;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		helper.handleErrorResponse(error,"getContactsGcmID");
		try {
			Log.e("***********************************", "***************getContactsGcmID*****onErrorResponse*****************");		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
