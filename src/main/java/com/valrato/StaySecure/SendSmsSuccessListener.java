/*
 * Volley success callback for the free-SMS request; it only logs the server's "sr" status, and a
 * reply without that key is printed as an exception instead.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

class SendSmsSuccessListener implements com.android.volley.Response.Listener<JSONObject> {

	final SendSmsService service;

	SendSmsSuccessListener(SendSmsService service) {
		this.service = service;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			Logger.logDebug("SendSmsService", "sendFreeSms: " + response.getString("sr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
