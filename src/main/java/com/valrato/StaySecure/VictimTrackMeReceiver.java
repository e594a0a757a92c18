/*
 * Broadcast receiver that ignores the intent's contents. On each broadcast delivered to it, it has
 * the held activity rerun updateContactStatuses.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VictimTrackMeReceiver extends BroadcastReceiver {
	final VictimTracMeActivity activity;
	VictimTrackMeReceiver(VictimTracMeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateContactStatuses();
	}

	
}
