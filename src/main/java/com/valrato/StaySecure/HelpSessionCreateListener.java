/*
 * Handles the server reply to the request queued by TableManager.createHelpSession. When sr
 * contains Success and result is true, it shows and logs the new SessionID, saves it as SessionID
 * in userInfo and as VictimSessionID in victimInfo, then asks the owner to create the participants
 * table. A false result only shows a retry message.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

	class HelpSessionCreateListener implements Listener<JSONObject> {

		final TableManager owner;

		HelpSessionCreateListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onResponse(JSONObject response) {

			try {
				// A reply whose sr lacks Success is ignored without any message, and a missing key
				// ends in the JSONException catch.
				if (response.getString("sr").contains("Success")) {
					if (response.getBoolean("result")) {
						Toaster.showToast(
								owner.context,
								"Entry created in table: "
										+ response.getBoolean("result")
										+ "\nSessionID: "
										+ response.getInt("SessionID"));
						Logger.logDebug("VictimStuff",
										"Entry created in table: "
												+ response.getBoolean("result")
												+ "\nSessionID: "
												+ response.getInt("SessionID"));
						Logger.logDebug("VictimStuff",
										"Creating Participants Table");
						SharedPreferences.Editor userPrefsEditor = owner.userPrefs
								.edit();
						// Stored as text, so SessionID 42 becomes "42"; it is written before
						// createParticipantsTable runs because that method reads SessionID back
						// from userPrefs.
						userPrefsEditor.putString("SessionID", ""
								+ response.getInt("SessionID"));
						userPrefsEditor.commit();
						SharedPreferences victimPref = owner.context
								.getSharedPreferences("victimInfo",
										owner.context.MODE_PRIVATE);
						SharedPreferences.Editor victimPrefEditor = victimPref
								.edit();
						victimPrefEditor.putString("VictimSessionID", ""
								+ response.getInt("SessionID"));
						victimPrefEditor.commit();

						owner.createParticipantsTable();
					} else {
						Toaster.showToast(
								owner.context,
								"Entry created in table: "
										+ response.getBoolean("result")
										+ "\n Please try again....");
						Logger.logDebug("VictimStuff",
										"Entry created in table: "
												+ response.getBoolean("result")
												+ "\nPlease try again....");
					}
				}
			} catch (JSONException e) {
				Logger.logDebug("VictimStuff","createEntry: Catch Statement");
				e.printStackTrace();
			}
		}

	}
