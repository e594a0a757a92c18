/*
 * A started, unbound service that either posts a persistent SIM-mismatch notification or cancels
 * the reminder alarm, then stops itself. The "needsToRegister" flag in "userInfo" picks the path.
 * The notification's tap and its "Lets Register" action open SplashScreen in a fresh task, while
 * "Later" broadcasts "com.valrato.StaySecure.SimMismatched". The alarm lives in static fields of
 * SimMismatchedReceiver, which this service cancels and nulls.
 */
package com.valrato.StaySecure;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class RemindRegistration extends Service {
	SharedPreferences userPrefs;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no component can bind; the service only works through start
		// commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userPrefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if(userPrefs.getBoolean("needsToRegister", false))
			showRegistrationReminder(this);	
		else
		{
			// If the static fields are already null, for example after an earlier run cleared
			// them, cancel throws. The catch only prints the trace, and the service still stops
			// normally.
			try
			{
				//cancelling the alarm
				SimMismatchedReceiver.alarmManager.cancel(SimMismatchedReceiver.alarmIntent);
				SimMismatchedReceiver.alarmManager=null;
				SimMismatchedReceiver.alarmIntent=null;
				SimMismatchedReceiver.appContext=null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Every path stops the service, and START_NOT_STICKY keeps the system from restarting it
		// after it is killed.
		stopSelf();
		return START_NOT_STICKY;
	}
	
	
	private void showRegistrationReminder(Context context)
	{
		//request code shared by both pending intents
		int reminderId=900;
		
		Intent registrationNotificationClickIntent=new Intent(context,SplashScreen.class);
		registrationNotificationClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent notificationClickPendingIntnet=PendingIntent.getActivity(context, reminderId, registrationNotificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent laterClickIntent=new Intent();
		laterClickIntent.setAction("com.valrato.StaySecure.SimMismatched");
		PendingIntent laterClickPendingIntent=PendingIntent.getBroadcast(context, reminderId, laterClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		// The notification is ongoing, so the user cannot swipe it away; it stays until it is
		// cancelled by code.
		android.support.v4.app.NotificationCompat.Builder notificationBuilder=new android.support.v4.app.NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle("StaySecure: "+ "SIM Card Mismatch")
				.setContentText("We have detected a different sim card...")
				.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle()
						.bigText("We have detected a different sim card. Please register again in order to use all features of StaySecure properly."))
				.addAction(android.R.drawable.ic_menu_edit, "Lets Register", notificationClickPendingIntnet)
				.addAction(android.R.drawable.ic_popup_reminder, "Later", laterClickPendingIntent)
				.setTicker("Notification from StaySecure").setDefaults(Notification.DEFAULT_ALL)
				.setWhen(0L).setOngoing(true)
				.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MAX)
				.setSubText("\"Swipe to Expand/Contract Notification\"")
				.setContentIntent(notificationClickPendingIntnet);
			
		NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 means each reminder replaces the previous one instead of stacking.
		notificationManager.notify(100, notificationBuilder.build());
		
	}
	
}
