/*
 * Volley error callback for the request sent by TableManager.notifyUniqueTrackMeContacts; it
 * passes the error to showServerError under that label, then writes a marker line to the error
 * log.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

	/* Error Listener. Shows and logs the server error */
	class NotifyTrackMeErrorListener implements ErrorListener {
		final TableManager owner;

		NotifyTrackMeErrorListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			owner.showServerError(error, "notifyUniqueTrackMeContacts");
			try {
				Log.e("***********************************",
						"***************notifyUniqueTrackMeContacts*****onErrorResponse*****************");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
