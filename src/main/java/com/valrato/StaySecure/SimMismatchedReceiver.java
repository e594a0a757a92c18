/*
 * When the broadcast arrives, clears notification 100 and, if there is no GCM registration id or
 * no GcmRegID in userInfo, sets a repeating wake-up alarm that starts RemindRegistration every
 * five minutes.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SimMismatchedReceiver extends BroadcastReceiver {

	public static PendingIntent alarmIntent;
	public static AlarmManager alarmManager;
	public static Context appContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(100);
		
		SharedPreferences userPrefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		String gcmId = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
		if(gcmId == null || userPrefs.getString("GcmRegID", "").isEmpty()){
			scheduleRegistrationReminder(context);
		}
	}

	private void scheduleRegistrationReminder(Context context) {
		Intent remindReg = new Intent(context, RemindRegistration.class);	
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every receipt,
		// so AlarmManager replaces the earlier alarm instead of adding one.
		alarmIntent = PendingIntent.getService(context, 0, remindReg, PendingIntent.FLAG_UPDATE_CURRENT);		
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 60000*5 is 300000 ms: the first run is five minutes from now, then one every five
		// minutes.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
				60000*5, 60000*5, alarmIntent);
	}

}
