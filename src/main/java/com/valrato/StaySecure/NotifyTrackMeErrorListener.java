package com.valrato.StaySecure;

import android.util.Log;

import com.a.a.aa;
import com.a.a.u;

	/* Error Listener. Shows and logs the server error */
	class NotifyTrackMeErrorListener implements u {
		final TableManager owner;

		NotifyTrackMeErrorListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void a(aa error) {
			// Reports the error; nothing is retried here.
			owner.showServerError(error, "notifyUniqueTrackMeContacts");
			try {
				Log.e("***********************************",
						"***************notifyUniqueTrackMeContacts*****onErrorResponse*****************");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
