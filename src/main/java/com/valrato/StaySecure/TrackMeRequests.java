/*
 * Runs the track-me chain as three POST requests, each started by the success listener of the one
 * before: createEntryInTrackMe, then getContactsGcmId, then notifyTrackMeContacts. The last one's
 * success starts a repeating alarm for TrackMeUpdateLocationService. State moves between steps
 * through the "userInfo" prefs and this object's fields, so setTrackMeContacts has to be called
 * before createEntryInTrackMe. Each failure goes to handleErrorResponse.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

public class TrackMeRequests {
	/**
	 * Static, so the alarm manager and PendingIntent held here are the ones from the most recent
	 * startAlarmForLocation call on any instance.
	 */
	private static AlarmManager alarmManager;
	private static PendingIntent pendingIntent;
	 Context context;
	 SharedPreferences pref;
	 /**
	  * Phone contacts sent by getContactsGcmId. Any contact not set through setTrackMeContacts
	  * goes into the params map as null.
	  */
	 private String contact1,contact2,contact3,contact4,contact5;
	 // for adding gcm ids of contacts
	String contactGcmId1,contactGcmId2,contactGcmId3,contactGcmId4,contactGcmId5;  // filled in from the getContactsGcmId() response
	
	public TrackMeRequests(Context context){
		this.context=context;
		pref = context.getSharedPreferences("userInfo", 0);
	}
	
	public void setTrackMeContacts(String contact1,String contact2,String contact3,String contact4,String contact5){
		this.contact1=contact1;
		this.contact2=contact2;
		this.contact3=contact3;
		this.contact4=contact4;
		this.contact5=contact5;
	}

	/* Create entry For The Victim */
	public void createEntryInTrackMe() {
		Log.i("TrackMeServices", "createEntryInTrackMeTableAndReceiveTrackID called");
		Log.e("***********************************", "***************createEntryInTrackMeTableAndReceiveTrackID***********************");

		String url= null;
		Map<String, String> params = new HashMap<String, String>();
		
		url= context.getString(R.string.createTrackMeSession);
		params.put("Name", pref.getString("Name", ""));
		params.put("SimID", pref.getString("SimID", ""));
		
		
		// Without a stored "LatestLocation" a fixed default string is sent; the branch only
		// chooses between the stored value and that constant.
		if(pref.contains("LatestLocation"))
		params.put("LatestLocation", pref.getString("LatestLocation", "12.12345/12.54321"));
		else
		params.put("LatestLocation","12.12345/12.54321");
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Method.POST,url, params, new CreateEntryResponseListener(this), new CreateEntryErrorListener(this));
		Log.e("***********************************", "***************createEntryInTrackMe - addToRequestQueue***********************");

		// Timeout 60000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by timeout
		// times multiplier, so the retry waits up to 60000 + 60000*1.0 = 120000 ms.
		jsonObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0F));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	
	/* Here we have to request to getContactGcmID so that we can send notifications to them at server */
	final void getContactsGcmId() {
		Log.i("TrackMeServices", "createEntryInTrackMeTableAndReceiveTrackID called");
		Log.e("***********************************", "***************createEntryInTrackMeTableAndReceiveTrackID***********************");

		String url= null;
		Map<String, String> params = new HashMap<String, String>();
		
		url= context.getString(R.string.GetContactsGcmID);
		// The reply's TC1..TC5 are stored as contactGcmId1..5 by ContactsGcmIdResponseListener.
		params.put("TrackMeC1",contact1);
		params.put("TrackMeC2",contact2);
		params.put("TrackMeC3",contact3);
		params.put("TrackMeC4",contact4);
		params.put("TrackMeC5",contact5);
		
		
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Method.POST,url, params, new ContactsGcmIdResponseListener(this), new ContactsGcmIdErrorListener(this));
		Log.e("***********************************", "***************getContactsGcmID - addToRequestQueue***********************");

		jsonObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0F));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	final void notifyTrackMeContacts() {
		Log.i("TrackMeServices", "notifyTrackMeContacts called");
		Log.e("***********************************", "***************notifyTrackMeContacts***********************");

		String url= null;
		Map<String, String> params = new HashMap<String, String>();
		
		url= context.getString(R.string.notifyTrackMeContacts);
		params.put("Name", pref.getString("Name", ""));
		// trackMeID comes from prefs, written by CreateEntryResponseListener; an empty string is
		// sent if it was never stored.
		params.put("trackMeID", pref.getString("trackMeID", ""));
		params.put("LatestLocation", pref.getString("LatestLocation", "12.123/12.1234"));
		params.put("GcmRegID", pref.getString("GcmRegID", ""));
		
		// These are the fields ContactsGcmIdResponseListener filled; if this method is called
		// without that step they are null.
		params.put("TrackMeC1",contactGcmId1);
		params.put("TrackMeC2",contactGcmId2);
		params.put("TrackMeC3",contactGcmId3);
		params.put("TrackMeC4",contactGcmId4);
		params.put("TrackMeC5",contactGcmId5);
		
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Method.POST,url, params, new NotifyContactsResponseListener(this), new NotifyContactsErrorListener(this));
		Log.e("***********************************", "***************notifyTrackMeContacts - addToRequestQueue***********************");

		jsonObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0F));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	
	final void startAlarmForLocation(Context context)
	{
		Logger.logDebug("TrackMeServices", "startAlarmForLocation called");
		Intent alarmIntent = new Intent(context,TrackMeUpdateLocationService.class);
		// Request code 0 and no flags on an equal intent return the same PendingIntent.
		// setRepeating then replaces the earlier alarm instead of adding a second one.
		pendingIntent=  PendingIntent.getService(context, 0, alarmIntent, 0);
		alarmManager= (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		// A first trigger of 0 in elapsed-realtime is already past, so it fires at once, then
		// every 10*1000 = 10000 ms, waking the device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 10*1000, pendingIntent);
	}
	
	
final void handleErrorResponse(com.android.volley.VolleyError error, String methodName) {
		
		// For "createEntryInTrackMe" the toast reads that name, a newline, then the
		// toast_debug_server_error string.
		Toaster.showDebugToast(context,methodName+"\n"+context.getString(R.string.toast_debug_server_error));	
		Logger.logDebug("TrackMeServices", methodName + ": " + error.toString());
	}
	
}
