package com.valrato.StaySecure;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * Reply to notifyAllParticipants; it goes through UserInTroubleActivity.tableManager, not
	 * owner.
	 */
	class SaveNotificationListener2 implements v<JSONObject> {

		final TableManager owner;

		SaveNotificationListener2(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void a(JSONObject response) {

			// Delete the victim tables on the server
			try {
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
