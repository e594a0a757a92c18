/*
 * Success callback for TableManager.notifyUniqueTrackMeContacts that only logs: an sr containing
 * Success is logged as success, any other sr as failure, and a reply without sr is caught and
 * logged. No state changes.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

	class NotifyTrackMeResponseListener implements Listener<JSONObject> {

		final TableManager owner;

		NotifyTrackMeResponseListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onResponse(JSONObject response) {

			try {
				Log.i("VictimStuff", "notifyTrackme onResponse");
				if (response.getString("sr").contains("Success")) {
					Log.i("VictimStuff", "notifyUniqueTrackMeContacts success");
				} else {
					Log.e("VictimStuff", "notifyUniqueTrackMeContacts failure");
				}

			} catch (JSONException e) {

				Logger.logDebug("VictimStuff","notifyUniqueTrackMeContacts: Catch Statement");
				e.printStackTrace();
			}
		}

	}
