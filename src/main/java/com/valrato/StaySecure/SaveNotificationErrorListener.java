/*
 * Error callback for notifyAllParticipants: shows the error, then calls deleteVictimTables through
 * UserInTroubleActivity's static tableManager, resetting the local session preferences.
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

	class SaveNotificationErrorListener implements ErrorListener {

		final TableManager owner;

		SaveNotificationErrorListener(TableManager tableManager) {
			owner = tableManager;

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			owner.showServerError(error, "storeParticipantsInfo");
			UserInTroubleActivity.tableManager.deleteVictimTables();
		}
	}
