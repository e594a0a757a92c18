package com.valrato.StaySecure;

import android.util.Log;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

// JSON Response listener for creation of entry in the help session table
class EntryCreateResponseListener implements v<JSONObject> {
	// Declarations
	final VictimManager service;

	EntryCreateResponseListener(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(JSONObject response) {
		try {
			// A missing "sr" or table flag throws and skips every toast, but the steps after the
			// catch still run.
			if (response.getString("sr").contains("Success")) {
				// Both tables must report true; a false flag on either shows the retry message.
				if (response.getBoolean("result_p_table")
						&& response.getBoolean("result_m_table")) {
					Toaster.showToast(VictimManager.context,
							"Tables Created: "
									+ response.getBoolean("result_p_table"));
					AppLog.logDebug("VictimStuff", "Entry created in table: "
							+ response.getBoolean("result_p_table"));
				} else {
					Toaster.showToast(VictimManager.context,
							"Entry created in table: "
									+ response.getBoolean("result_p_table")
									+ "\n Please try again....");
					AppLog.logDebug("VictimStuff", "Entry created in table: "
							+ response.getBoolean("result_p_table")
							+ "\nPlease try again....");
				}
			}
		} catch (JSONException e) {
			AppLog.logDebug("VictimStuff",
					"createParticipantsTable: Catch Statement");
			e.printStackTrace();
		}
		// Runs whatever the response held, even after a JSON error.
		if (VictimManager.userPrefs.contains("trackMeServiceStarted"))
		{
            if(VictimManager.userPrefs.getBoolean("trackMeServiceStarted", false))
            {
                Log.d("VictimStuff", "Sending notification to TrackMe contacts");
                // TrackMe is stopped only when the stored flag is present and true.
                service.stopTrackMe();
            }
            else
            {
            	Log.d("VictimStuff", "Track me not started");
            }
        }
		else
		{
			Log.d("VictimStuff", "Track me not started");
		}
		// The participant search always starts, whatever the outcome above.
		service.searchForParticipants();

	}
}
