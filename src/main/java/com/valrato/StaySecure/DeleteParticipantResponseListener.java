/*
 * A Volley success listener for deleteParticipant that reports to AlarmScheduler's log tag.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the scheduler only for its reference; logging uses AlarmScheduler.TAG directly.
 */
class DeleteParticipantResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final AlarmScheduler manager;
	DeleteParticipantResponseListener(AlarmScheduler manager){
		this.manager = manager;
	}
	@Override
	public void onResponse(JSONObject response) {
		// Only logs. A status without "Success" is ignored, and a missing sr or result key is
		// caught and printed.
		try {
			String status = response.getString("sr");
			if (status.contains("Success")) {
				String result = response.getString("result");
				// "result" is read as a string, so a non-string value is converted to text.
				Logger.logDebug(AlarmScheduler.TAG, "Save notification: " + result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
