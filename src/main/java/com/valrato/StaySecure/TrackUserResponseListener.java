/*
 * On a reply whose "sr" contains "Success", logs the "result" value and stops TrackingUser. Other
 * replies leave it running, while a missing "sr" or "result" key stops it from the catch.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

class TrackUserResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	final TrackingUser user;
	
	TrackUserResponseListener(TrackingUser user){
		this.user=user;
	}
			
	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getString("sr").contains("Success")) {
				Logger.logDebug(TrackingUser.logTag, "Track record entered: "+response.getString("result"));
				user.stopSelf();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			user.stopSelf();
		}
		
	}

}
