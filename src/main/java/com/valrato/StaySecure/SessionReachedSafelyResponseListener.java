/*
 * Volley success callback for the reached-safely request; it changes no state and only logs
 * whether the server's "sr" field reports success.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

	class SessionReachedSafelyResponseListener implements Listener<JSONObject> {

		final TableManager owner;

		SessionReachedSafelyResponseListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onResponse(JSONObject response) {

			// Only logs. A reply without "sr" falls into the catch.
			try {
				Log.i("VictimStuff", "onResponse");
				// The check uses contains, not equals, so any "sr" text that holds "Success"
				// counts as success.
				if (response.getString("sr").contains("Success")) {
					Log.i("VictimStuff", "reachedSafely success");
				} else {
					Log.e("VictimStuff", "reachedSafely failure");
				}

			} catch (JSONException e) {
				Logger.logDebug("VictimStuff","notifyTrackMeContacts: Catch Statement");
				e.printStackTrace();
			}
		}

	}
