/*
 * Handles the server's answer to a save-notification request by deleting the victim tables through
 * the emergency screen's static table manager.
 */
package com.valrato.StaySecure;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * Reply to notifyAllParticipants; it goes through UserInTroubleActivity.tableManager, not
	 * owner.
	 */
	class SaveNotificationSuccessListener implements Listener<JSONObject> {

		final TableManager owner;

		SaveNotificationSuccessListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onResponse(JSONObject response) {

			// Delete the victim tables on the server
			try {
				// A reply whose "sr" lacks "Success" deletes nothing; a reply missing a key throws
				// into the catch, which deletes anyway.
				if (response.getString("sr").contains("Success")) {
					Logger.logError("VictimStuff","Save notification: " + response.getString("result"));

					UserInTroubleActivity.tableManager.deleteVictimTables();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UserInTroubleActivity.tableManager.deleteVictimTables();
			}

		}
	}
