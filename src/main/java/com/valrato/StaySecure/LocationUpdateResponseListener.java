/*
 * Handles the reply to a location-update post made by TrackMeUpdateLocationService. It stops that
 * service whether "sr" reports success or not, once a reply carrying an "sr" key arrives.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class LocationUpdateResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final  TrackMeUpdateLocationService service;
	
	LocationUpdateResponseListener(TrackMeUpdateLocationService service){
		this.service=service;
	}
	
	@Override
	public void onResponse(JSONObject response) {

		try {
			Log.i("TrackMeUpdateLocationService", "onResponse");
			if (response.getString("sr").contains("Success")){
				Log.i("TrackMeUpdateLocationService", "trackMe success");
				service.stopSelf();
			} else{
				Log.e("TrackMeUpdateLocationService", "trackMe failure");
				service.stopSelf();
			}
		} catch (JSONException e) {
			// A missing "sr" key skips both stopSelf calls, so the service stays running.
			Logger.logDebug("TrackMeUpdateLocationService", "trackMe: Catch Statement");
			e.printStackTrace();
		}
	
	}
}
