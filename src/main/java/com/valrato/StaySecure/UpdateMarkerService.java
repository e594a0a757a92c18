/*
 * The "userInTrouble" flag, set and cleared by UserInTroubleActivity, picks which static refresh
 * runs; the service stops at once, so each alarm gives exactly one start.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start redraws the participants' markers on the open map: the victim's map page while the
 * user is in trouble, otherwise the participant's.
 */
public class UpdateMarkerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (getSharedPreferences("userInfo", 0).getBoolean("userInTrouble", false))
			SafeMapFragment.refreshMarkers();
		else
			UserIsParticipantActivity.refreshMarkers();
		stopSelf();
		return START_NOT_STICKY;
	}
}
