package com.valrato.StaySecure;

import android.util.Log;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

	class ReachedSafelyResponseListener2 implements v<JSONObject> {

		final TableManager owner;

		ReachedSafelyResponseListener2(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void a(JSONObject response) {

			// Only logs. A reply without "sr" falls into the catch.
			try {
				Log.i("VictimStuff", "onResponse");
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
