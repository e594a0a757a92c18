/*
 * When the participant search fails, calls storeParticipants, reports the server error, and, if
 * the map screen's scan status text exists, tells the user the scan failed.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

// Error listener for list of participants
class SearchParticipantsErrorListener implements ErrorListener {

	final TableManager service;

	SearchParticipantsErrorListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		service.storeParticipants();
		service.showServerError(error, "serchForParticipants");
		try {
		// If setting the text throws, the exception is printed and swallowed so the error handler
		// still finishes.
		if (SafeMapFragment.scanText != null) {
			SafeMapFragment.scanText.setText("Error Scanning your vicinity !");
			Log.e("***********************************",
					"***************searchForParticipants*****onErrorResponse*****************");
		}}
		catch (Exception e){e.printStackTrace();}
		}
	}
