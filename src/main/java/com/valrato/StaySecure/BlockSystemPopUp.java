/*
 * Each start checks the two prefs flags once and acts only when both are true, then stops itself;
 * the repeated starts make it a polling check.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started every 300 ms while a help session runs. While the screen has been switched and not yet
 * unlocked ("screenOff"), it closes the system dialogs, so the power menu cannot switch the phone
 * off, and shows the fake power menu in its place.
 */
public class BlockSystemPopUp extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("userInTrouble", false)
				&& getSharedPreferences("screenOnOff", Context.MODE_PRIVATE).getBoolean("screenOff", false)) {
			// Closes any open system dialog before putting the replacement on screen.
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			UserInTroubleActivity.showFakePowerDialog(this);
		}
		// Stops after every run, and START_NOT_STICKY keeps the system from restarting it if it is
		// killed.
		stopSelf();
		return START_NOT_STICKY;
	}
}
