/*
 * Error callback for storeParticipants that only passes the Volley error to showServerError
 * labelled storeParticipantsInfo; nothing is retried or reset.
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

	/* Error Listener. Shows and logs the server error */
	class StoreParticipantsErrorListener implements ErrorListener {

		final TableManager owner;

		StoreParticipantsErrorListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			owner.showServerError(error, "storeParticipantsInfo");

		}
	}
