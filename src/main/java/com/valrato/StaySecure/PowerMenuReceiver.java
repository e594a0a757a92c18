package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by UserInTroubleActivity while it is resumed. The system closes its dialogs with
 * reason "globalactions" when it opens the power menu; the fake power menu is shown instead.
 */
class PowerMenuReceiver extends BroadcastReceiver {
	final UserInTroubleActivity activity;

	PowerMenuReceiver(UserInTroubleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("globalactions".equals(intent.getStringExtra("reason")))
			activity.showFakePowerDialog();
	}
}
