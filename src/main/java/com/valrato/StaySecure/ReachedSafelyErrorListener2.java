package com.valrato.StaySecure;

import android.util.Log;

import com.a.a.aa;
import com.a.a.u;

	/* Error Listener. Shows and logs the server error */
	class ReachedSafelyErrorListener2 implements u {
		final TableManager owner;

		ReachedSafelyErrorListener2(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void a(aa error) {
			// Reports the error; nothing is retried here.
			owner.showServerError(error, "reachedSafely");
			try {
				Log.e("***********************************",
						"***************reachedSafely*****onErrorResponse*****************");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
