/*
 * Handles the server's answer to creating the participants and messages tables, first reporting
 * success or asking for a retry. It then stops TrackMe if the stored flag says it runs, and
 * finally starts the participant search. The second half reads TableManager's static userPrefs and
 * calls back into the TableManager that made this listener, so both must be set before a response
 * arrives.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

// JSON Response listener for creation of the participants table
class ParticipantsTableResponseListener implements Listener<JSONObject> {
	// Declarations
	final TableManager service;

	ParticipantsTableResponseListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing "sr" or table flag throws and skips every toast, but the steps after the
			// catch still run.
			if (response.getString("sr").contains("Success")) {
				// Both tables must report true; a false flag on either shows the retry message.
				if (response.getBoolean("result_p_table")
						&& response.getBoolean("result_m_table")) {
					Toaster.showToast(TableManager.context,
							"Tables Created: "
									+ response.getBoolean("result_p_table"));
					Logger.logDebug("VictimStuff", "Entry created in table: "
							+ response.getBoolean("result_p_table"));
				} else {
					// Only result_p_table is printed: with p true and m false the toast reads
					// "Entry created in table: true" plus the retry line.
					Toaster.showToast(TableManager.context,
							"Entry created in table: "
									+ response.getBoolean("result_p_table")
									+ "\n Please try again....");
					Logger.logDebug("VictimStuff", "Entry created in table: "
							+ response.getBoolean("result_p_table")
							+ "\nPlease try again....");
				}
			}
		} catch (JSONException e) {
			Logger.logDebug("VictimStuff",
					"createParticipantsTable: Catch Statement");
			e.printStackTrace();
		}
		// Runs whatever the response held, even after a JSON error.
		if (TableManager.userPrefs.contains("trackMeServiceStarted"))
		{
            // The false default is never used here, since contains was checked first.
            if(TableManager.userPrefs.getBoolean("trackMeServiceStarted", false))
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
