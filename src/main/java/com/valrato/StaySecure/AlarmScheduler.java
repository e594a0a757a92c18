/*
 * Schedules three repeating wake-up alarms that each start a service: location every 10 s,
 * tracking every 10 min and marker updates every 5 s. cancelAlarms stops all three together. It
 * also posts a request asking the server to delete this participant. The alarm managers and
 * pending intents are static, so cancelAlarms on any instance stops alarms started through
 * another.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request.Method;

import java.util.HashMap;
import java.util.Map;

public class AlarmScheduler {
	
	final static String TAG = AlarmScheduler.class.getSimpleName();
	Context context;
	public static AlarmManager trackingAlarm, locationAlarm, markerAlarm;
	public static PendingIntent trackingIntent, locationIntent, markerIntent;
	SharedPreferences userPrefs, victimPrefs;
	
	public AlarmScheduler(Context context){
		this.context = context;
		userPrefs = context
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		victimPrefs = context
				.getSharedPreferences("victimInfo", Context.MODE_PRIVATE);
	}

	public void deleteParticipant() {
		String url = context.getString(R.string.deleteparticipant);
		// Missing preference values are sent as empty strings, so the request always carries all
		// four keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("VictimName",
				victimPrefs.getString("VictimName", ""));
		params.put("VictimSessionID",
				victimPrefs.getString("VictimSessionID", ""));
		params.put("SimID", userPrefs.getString("SimID", ""));
		params.put("GcmRegID", userPrefs.getString("GcmRegID", ""));

		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Method.POST, url, params,
				new DeleteParticipantResponseListener(this), // success listener
				new DeleteParticipantErrorListener(this)); // error listener

		AppController.getInstance().addToRequestQueue(jsonObjRequest);
	}
	public void startLocationAlarm(Context context) {
		Logger.logDebug(TAG, "startAlarmForLocation called");
		Intent serviceIntent = new Intent(context.getApplicationContext(),
				LocationUpdateService.class);
		// Request code 0 and flags 0 are the same for all three alarms. They stay distinct because
		// each intent targets a different service class.
		locationIntent = PendingIntent.getService(context.getApplicationContext(), 0,
				serviceIntent, 0);
		locationAlarm = (AlarmManager) this.context
				.getSystemService(Service.ALARM_SERVICE);
		// An elapsed-realtime trigger of 0 is already past, so the first run fires at once. It
		// then repeats every 10 * 1000 = 10000 ms, and WAKEUP wakes the device for each run.
		locationAlarm
				.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						0L, 10 * 1000,
						locationIntent);
	}
	public void startTrackingAlarm(Context context) {
		Logger.logDebug(TAG, "startAlarmForTracking called");
		Intent serviceIntent = new Intent(context.getApplicationContext(),
				TrackingUser.class);
		trackingIntent = PendingIntent.getService(context.getApplicationContext(), 0,
				serviceIntent, 0);
		trackingAlarm = (AlarmManager) this.context
				.getSystemService(Service.ALARM_SERVICE);
		// 10 * 60 * 1000 = 600000 ms, one run every ten minutes, with the first one immediate.
		trackingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				0L, 10 * 60 * 1000, trackingIntent);
	}
	public void startMarkerAlarm(Context context) {
		Logger.logDebug(TAG, "startAlarmToUpdateMarkers called");
		Intent serviceIntent = new Intent(context.getApplicationContext(),
				UpdateMarkerService.class);
		markerIntent = PendingIntent.getService(context.getApplicationContext(), 0,
				serviceIntent, 0);
		markerAlarm = (AlarmManager) this.context
				.getSystemService(Service.ALARM_SERVICE);
		markerAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				0L, 5 * 1000, markerIntent);
	}
	
	
	/**
	 * Cancels tracking, then location, then marker, and then clears all six fields. If any step
	 * throws, for example on a field whose start method never ran, the exception is printed and
	 * every step after it is skipped, nulling included.
	 */
	public void cancelAlarms(){
		try {
			trackingAlarm.cancel(trackingIntent);
			locationAlarm.cancel(locationIntent);
			markerAlarm.cancel(markerIntent);
			trackingAlarm = null;
			locationAlarm = null;
			markerAlarm = null;
			trackingIntent = null;
			locationIntent = null;
			markerIntent = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows a debug toast naming the failed procedure with the generic server-error text, and logs
	 * the Volley error detail under this class's tag.
	 */
	final void handleError(com.android.volley.VolleyError err, String procedureName){
		Toaster.showDebugToast(context, procedureName + 
				"\n" + context.getString(R.string.toast_debug_server_error));
		Logger.logDebug(TAG, procedureName + ": " + err.toString());
	}
}
