/*
 * Volley error callback for the reached-safely request: the table manager shows and logs the error
 * under that label, then a fixed marker line goes to logcat.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

	/* Error Listener. Shows and logs the server error */
	class SessionReachedSafelyErrorListener implements ErrorListener {
		final TableManager owner;

		SessionReachedSafelyErrorListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Reports the error; nothing is retried here.
			owner.showServerError(error, "reachedSafely");
			// The try only guards the logging call; any exception is printed and swallowed.
			try {
				Log.e("***********************************",
						"***************reachedSafely*****onErrorResponse*****************");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
