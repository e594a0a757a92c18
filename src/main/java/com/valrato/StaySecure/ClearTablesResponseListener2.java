package com.valrato.StaySecure;

import android.content.SharedPreferences;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

// JSON Response listener for clear tables
class ClearTablesResponseListener2 implements v<JSONObject> {
	// Declarations
	final VictimManager service;

	ClearTablesResponseListener2(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(JSONObject response) {
		try {
			if (response.getString("sr").contains("Success")) {
				if (response.getBoolean("result")) {
					SharedPreferences.Editor editor = VictimManager.userPrefs
							.edit();
					// The session id is dropped only when "sr" contains "Success" and "result" is
					// true.
					editor.remove("SessionID");
					// commit writes synchronously, so the reads below already see the key removed
					// and fall back to "Deleted".
					editor.commit();
					Toaster.showToast(VictimManager.context, "Tables Deleted: "
							+ response.getBoolean("result"));
					AppLog.logDebug("VictimStuff", "Tables Deleted: "
							+ response.getBoolean("result"));
					Toaster.showToast(
							VictimManager.context,
							"SessionID: "
									+ VictimManager.userPrefs.getString(
											"SessionID", "Deleted"));
					AppLog.logDebug(
							"VictimStuff",
							"SessionID: "
									+ VictimManager.userPrefs.getString(
											"SessionID", "Deleted"));
				} else {
					Toaster.showToast(VictimManager.context,
							"Table Deleted: "
									+ response.getBoolean("result")
									+ VictimManager.context
											.getString(R.string.try_again));
					AppLog.logDebug(
							"VictimStuff",
							"Table Deleted: "
									+ response.getBoolean("result")
									+ VictimManager.context
											.getString(R.string.try_again));
				}
			} else {
				// Any "sr" without "Success" is shown to the user as received.
				Toaster.showToast(VictimManager.context, response.getString("sr"));
				AppLog.logDebug("VictimStuff",
						"VictimStuff: " + response.getString("sr"));
			}
		} catch (JSONException e) {
			// A missing key ends handling here, and the stored session id stays in place.
			AppLog.logDebug("VictimStuff",
					"clearParticipantsTable: Catch Statement");
			e.printStackTrace();
		}

	}
}
