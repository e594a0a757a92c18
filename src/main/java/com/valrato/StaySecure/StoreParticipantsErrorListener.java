package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

	/* Error Listener. Shows and logs the server error */
	class StoreParticipantsErrorListener implements u {

		final TableManager owner;

		StoreParticipantsErrorListener(TableManager tableManager) {
			owner = tableManager;
		}

		@Override
		public void a(aa error) {
			// Only reports the error; there is no retry here.
			owner.showServerError(error, "storeParticipantsInfo");

		}
	}
