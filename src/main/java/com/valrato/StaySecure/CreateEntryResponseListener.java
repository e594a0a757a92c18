/*
 * Receives the create-entry reply. On success it stores the returned trackMeID in prefs and starts
 * the next step, getContactsGcmId; on failure the chain stops here.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class CreateEntryResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final TrackMeRequests helper;
	CreateEntryResponseListener(TrackMeRequests helper){
		this.helper=helper;
	}
	@Override
	public void onResponse(JSONObject response) {

		try {
			Log.i("TrackMeServices", "onResponse");
			if (response.getString("sr").contains("Success")){

				Log.i("TrackMeServices", "createEntryInTrackMe success");
										
				// A missing "trackMeID" key throws JSONException and goes to the catch, so
				// getContactsGcmId is not called.
				if(response.getString("trackMeID")!=null){
					helper.getContactsGcmId();
					String trackMeID=response.getString("trackMeID");
				    // notifyTrackMeContacts later reads "trackMeID" from prefs, so this commit is
				    // what carries the ID into the third request.
				    SharedPreferences.Editor editor=helper.pref.edit();
					editor.putString("trackMeID", trackMeID);
					editor.commit();
					Log.i("TrackMeServices", "Received TrackMe ID: "+trackMeID);
				}
				
			} else{

				Log.e("TrackMeServices", "createEntryInTrackMe failure");

			}
		} catch (JSONException e) {
			Logger.logDebug("TrackMeServices", "createEntryInTrackMe: Catch Statement");
			e.printStackTrace();
		}
		
	}
	
}
