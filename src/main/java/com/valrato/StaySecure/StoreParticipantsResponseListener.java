/*
 * Turns the server's reply to storing a participant into a debug toast: a missing victim table
 * means the session has ended; otherwise the "sr" status is shown, with the "result" text added on
 * success.
 */
package com.valrato.StaySecure;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

// JSON listener for storing participant info.
class StoreParticipantsResponseListener implements Listener<JSONObject> {

	/**
	 * Held but not used; the toasts take the static TableManager.context instead.
	 */
	final TableManager service;

	StoreParticipantsResponseListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// "tableExists" is read first and takes precedence over "sr". If that key is absent,
			// the JSON error skips every toast, even on success.
			if (response.getString("tableExists").contains("Does not exists")) {
				Toaster.showDebugToast(TableManager.context, "Victim is safe");
			} else if (response.getString("sr").contains("Success")) {
				Toaster.showDebugToast(TableManager.context,
						"Info stored on server: " + response.getString("result")
								+ "\n" + response.getString("sr"));
			} else {
				Toaster.showDebugToast(TableManager.context,
						"Info stored on server: \n" + response.getString("sr"));
			}
		} catch (JSONException e) {
			Logger.logDebug("VictimStuff",
					"storeParticipantsInfo: Catch Statement");
			e.printStackTrace();
		}

	}
}
