package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the update service once the server has answered.
 */
class LocationUpdateResponseListener implements com.a.a.v<JSONObject> {
	final  TrackMeUpdateLocationService service;
	
	LocationUpdateResponseListener(TrackMeUpdateLocationService service){
		this.service=service;
	}
	
	@Override
	public void a(JSONObject response) {

		try {
			Log.i("TrackMeUpdateLocationService", "onResponse");
			// stopSelf runs for both success and failure replies. A JSONException goes to the
			// catch, which does not call it.
			if (response.getString("sr").contains("Success")){
				Log.i("TrackMeUpdateLocationService", "trackMe success");
				service.stopSelf();
			} else{
				Log.e("TrackMeUpdateLocationService", "trackMe failure");
				service.stopSelf();
			}
		} catch (JSONException e) {
			AppLog.logDebug("TrackMeUpdateLocationService", "trackMe: Catch Statement");
			e.printStackTrace();
		}
	
	}
}
