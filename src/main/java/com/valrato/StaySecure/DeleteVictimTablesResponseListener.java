/*
 * Handles the clearTables reply. It works through TableManager's static userPrefs and context, so
 * both must be set before a reply arrives. A "Success" status with a true result removes the
 * stored session id and reports the tables deleted; a false result reports it and asks to try
 * again. Any other status is shown as received.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

// JSON Response listener for clear tables
class DeleteVictimTablesResponseListener implements Listener<JSONObject> {
	// Declarations
	final TableManager service;

	DeleteVictimTablesResponseListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getString("sr").contains("Success")) {
				// org.json getBoolean also accepts the strings "true" and "false", ignoring case;
				// any other value throws and ends in the catch below.
				if (response.getBoolean("result")) {
					SharedPreferences.Editor editor = TableManager.userPrefs
							.edit();
					// The session id is dropped only when "sr" contains "Success" and "result" is
					// true.
					editor.remove("SessionID");
					// commit writes synchronously, so the reads below already see the key removed
					// and fall back to "Deleted".
					editor.commit();
					// The toasts and logs read "result" again, so each repeats the same true
					// value.
					Toaster.showToast(TableManager.context, "Tables Deleted: "
							+ response.getBoolean("result"));
					Logger.logDebug("VictimStuff", "Tables Deleted: "
							+ response.getBoolean("result"));
					Toaster.showToast(
							TableManager.context,
							"SessionID: "
									+ TableManager.userPrefs.getString(
											"SessionID", "Deleted"));
					Logger.logDebug(
							"VictimStuff",
							"SessionID: "
									+ TableManager.userPrefs.getString(
											"SessionID", "Deleted"));
				} else {
					// The try-again text is appended directly after the boolean, with no space
					// between them.
					Toaster.showToast(TableManager.context,
							"Table Deleted: "
									+ response.getBoolean("result")
									+ TableManager.context
											.getString(R.string.try_again));
					Logger.logDebug(
							"VictimStuff",
							"Table Deleted: "
									+ response.getBoolean("result")
									+ TableManager.context
											.getString(R.string.try_again));
				}
			} else {
				// Any "sr" without "Success" is shown to the user as received.
				Toaster.showToast(TableManager.context, response.getString("sr"));
				Logger.logDebug("VictimStuff",
						"VictimStuff: " + response.getString("sr"));
			}
		} catch (JSONException e) {
			// A missing key ends handling here, and the stored session id stays in place.
			Logger.logDebug("VictimStuff",
					"clearParticipantsTable: Catch Statement");
			e.printStackTrace();
		}

	}
}
