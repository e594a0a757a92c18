/*
 * Handles the notify-contacts reply, the last step of the track-me chain. Only a reply whose "sr"
 * contains "Success" starts the repeating alarm that runs TrackMeUpdateLocationService.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyContactsResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final TrackMeRequests  helper;
	NotifyContactsResponseListener(TrackMeRequests helper){
		this.helper=helper;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		
		try {
			Log.i("TrackMeServices", "onResponse");
			if (response.getString("sr").contains("Success")){

				// On success the repeating location alarm is started with helper.context, the
				// Context given to the TrackMeRequests constructor.
				Log.i("TrackMeServices", "notifyTrackMeContacts success");
				
				/*  Alarm Manager Started that will send location updates to server. */
					helper.startAlarmForLocation(helper.context);
					
				
			} else{

				Log.e("TrackMeServices", "notifyTrackMeContacts failure");

			}
		} catch (JSONException e) {
			Logger.logDebug("TrackMeServices", "notifyTrackMeContacts: Catch Statement");
			e.printStackTrace();
		}
		
	}
	
}
