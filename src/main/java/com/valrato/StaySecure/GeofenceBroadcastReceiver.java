/*
 * Turns each geofence intent the receiver gets into a count update, an optional exit alert and an
 * in-app broadcast. onReceive first rebuilds the notification builder, its tap PendingIntent and
 * the preference handle. It then passes only intents without an error to handleTransition, which
 * reads those fields, so that order must hold. handleTransition gathers the triggering fences'
 * request ids, changes the static counters kept in GeofenceCounters, and for enter and exit sends
 * the ids and event name through LocalBroadcastManager.
 */
package com.valrato.StaySecure;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.valrato.StaySecure.geo.GeoUtils;

import java.util.List;

/**
 * Handles geofence transition intents: counts entered fences in GeofenceCounters.enteredFenceCount, shows an
 * exit alert when that count reaches zero, and rebroadcasts enter and exit events inside the app.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	android.support.v4.app.NotificationCompat.Builder notificationBuilder;
	int icon;
	PendingIntent pendingIntent;
	/**
	 * Created once per receiver object and reused by every call, so its action, categories and
	 * extras are set again on each transition rather than built fresh.
	 */
	Intent broadcastIntent = new Intent();
	SharedPreferences prefs;
	
	
	@Override
	public void onReceive(Context context, Intent intent){
		
		Log.v("BroadcastReceiver", "onReceive Called");
		
		// Intent categories form a set, so adding this category again before sending still leaves
		// only one copy.
		broadcastIntent.addCategory("com.valrato.StaySecure.CATEGORY_LOCATION_SERVICE");
		
		notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		icon = R.drawable.ic_launcher;
		
		// Alerts built here dismiss themselves when tapped; the vibrate array alternates pauses
		// and vibrations of 1000 ms each.
		notificationBuilder =
				new android.support.v4.app.NotificationCompat.Builder(context)
					.setDefaults(17)
					.setSmallIcon(icon)
					.setContentTitle("Alert From Geofence")
					.setAutoCancel(true)
					.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		
		// Stacking MainActivity's declared parents under it gives Back a path up through the app
		// from the opened screen.
		TaskStackBuilder taskStackBuilder = 
				TaskStackBuilder.create(context);
		
		taskStackBuilder.addParentStack(MainActivity.class);
		taskStackBuilder.addNextIntent(notificationIntent);
		
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent that each call
		// updates instead of creating a new one.
		pendingIntent = 
				taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notificationBuilder.setContentIntent(pendingIntent);
		
		prefs = context.getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
		
		// An intent carrying an error is only logged; the counters are not changed and nothing is
		// broadcast.
		if(com.google.android.gms.location.LocationClient.hasError(intent))
			Log.i("BroadcastReceiver", "Error in Receiver");
		
		else{
			handleTransition(intent, context);
		}
	}
	
	private void handleTransition(Intent intent, Context context){
		
		int geofenceTransitionType = com.google.android.gms.location.LocationClient.getGeofenceTransition(intent);
		com.google.android.gms.location.GeofencingEvent geofenceEvent = com.google.android.gms.location.GeofencingEvent.fromIntent(intent);
		
		Log.v("BroadcastReceiver", "Transition: " + geofenceTransitionType);
		
		if(geofenceTransitionType == 1)
			Log.d("BroadcastReceiver", "Geofence Entered");
		else if(geofenceTransitionType == 2)
			Log.d("BroadcastReceiver", "Geofence Exited");
		
		if(intent != null)
			Log.d("Intent", "Intent not null");
		else
			Log.d("Intent", "Intent is null");
		
		Log.d("List", "" + com.google.android.gms.location.LocationClient.getTriggeringGeofences(intent));
		
		List<com.google.android.gms.location.Geofence> geofenceList = geofenceEvent.getTriggeringGeofences();
		Log.d("Geofence list", "" + geofenceList.size());
		
		// The ids are kept in trigger order, and this array is what the broadcast carries as the
		// fence id extra.
		String[] geofenceIds = new String[geofenceList.size()];
		StringBuilder stringBuilder = new StringBuilder();
		
		for(int i = 0; i < geofenceList.size(); i++){
			
			stringBuilder.append(geofenceList.get(i).getRequestId()).append(",");
			
			geofenceIds[i] = geofenceList.get(i).getRequestId();
			
		}
		
		TextUtils.join(GeoUtils.SEPARATOR, geofenceIds);
		
		String geofenceEventGenerated;
		
		// 1 = enter, 2 = exit
		if(geofenceTransitionType == 1 ||
		   geofenceTransitionType == 2){
			
			geofenceEventGenerated = 
					GeoUtils.getGeofenceEventName(geofenceTransitionType);
			
			if(geofenceTransitionType == 1){
				
				// A batch of three entered fences adds 3; a list of one, or an empty one, adds 1.
				if(geofenceList.size() > 1)
					GeofenceCounters.enteredFenceCount += geofenceList.size();
				else
					++GeofenceCounters.enteredFenceCount;
				
				Log.i("BroadcastReceiver", "Total Enters: " + GeofenceCounters.enteredFenceCount);
				
			}
			if(geofenceTransitionType == 2){
				
				// Only decremented while positive; a batch of three exits subtracts 3, but not below zero.
				if(GeofenceCounters.enteredFenceCount > 0){
					if(geofenceList.size() > 1)
						GeofenceCounters.enteredFenceCount = Math.max(0, GeofenceCounters.enteredFenceCount - geofenceList.size());
					else
						--GeofenceCounters.enteredFenceCount;
				}
				
				// The alert fires only when no entered fence is left. exitAlertCount is
				// pre-incremented, so each alert shows a number one higher.
				if(GeofenceCounters.enteredFenceCount == 0)
					if(prefs.contains("isGeofenceEnabled") && 
						prefs.getBoolean("isGeofenceEnabled", false))
					notificationManager.notify
						(0, notificationBuilder
							.setContentText("Geofence Exited, Be Cautious..!!")
							.setNumber(++GeofenceCounters.exitAlertCount).build());
				
				Log.i("BroadcastReceiver", "Total Enters: " + GeofenceCounters.enteredFenceCount);
				
			}
			
			// putExtra replaces values stored under the same key, so ids and type from an earlier
			// transition are overwritten.
			broadcastIntent.setAction("com.valrato.StaySecure.ACTION_GEOFENCE_TRANSITION")
						   .addCategory("com.valrato.StaySecure.CATEGORY_LOCATION_SERVICE")
						   .putExtra("com.valrato.StaySecure.EXTRA_GEOFENCE_ID", geofenceIds)
						   .putExtra("com.valrato.StaySecure.EXTRA_GEOFENCE_TRANSITION_TYPE", geofenceEventGenerated);
			
			// Only receivers registered with LocalBroadcastManager in this process receive it.
			android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		
		}else if(geofenceTransitionType == -1){
			// For -1 only the event name is logged; there is no counter change and no broadcast.
			Log.i("BroadcastReceiver", GeoUtils.getGeofenceEventName(geofenceTransitionType));
		}else if(geofenceTransitionType == 4){
			// Type 4 is logged as dwell and changes nothing else.
			Log.v("BroadcastReceiver", "Dwell State----------------");
		}
		
	}
	
}
