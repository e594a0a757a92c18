package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

	class SaveNotificationErrorListener implements u {

		final TableManager owner;

		SaveNotificationErrorListener(TableManager tableManager) {
			owner = tableManager;

		}

		@Override
		public void a(aa error) {
			owner.showServerError(error, "storeParticipantsInfo");
			// Local session data is cleared even when the request fails.
			UserInTroubleActivity.tableManager.deleteVictimTables();
		}
	}
