/*
 * Receives the reply to getContactsGcmId, the second step of the track-me chain. It copies the
 * five returned IDs into the shared TrackMeRequests fields and the "userInfo" prefs, then starts
 * the third step, notifyTrackMeContacts.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ContactsGcmIdResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final TrackMeRequests helper;
	ContactsGcmIdResponseListener(TrackMeRequests helper){
		this.helper=helper;
	}
	
	@Override
	public void onResponse(JSONObject response) {


		try {
			Log.i("TrackMeServices", "onResponse");
			// "sr" is matched as a substring, so any value containing "Success" counts. A missing
			// "sr" key throws JSONException and lands in the catch.
			if (response.getString("sr").contains("Success")){
				Log.i("TrackMeServices", "getContactsGcmID success");
				Log.i("TrackMeServices", "createEntryInTrackMe success");
				// Each getString throws on a missing key. If only "TC3" is absent, TC1 and TC2 are
				// already set on helper, but nothing is committed and no notify request is sent.
				helper.contactGcmId1=response.getString("TC1");
				helper.contactGcmId2=response.getString("TC2");
				helper.contactGcmId3=response.getString("TC3");
				helper.contactGcmId4=response.getString("TC4");
				helper.contactGcmId5=response.getString("TC5");
				
				Log.i("TrackMeServices", "Track Me Contact1 GcmID: "+helper.contactGcmId1);
				Log.i("TrackMeServices", "Track Me Contact2 GcmID: "+helper.contactGcmId2);
				Log.i("TrackMeServices", "Track Me Contact3 GcmID: "+helper.contactGcmId3);
				Log.i("TrackMeServices", "Track Me Contact4 GcmID: "+helper.contactGcmId4);
				Log.i("TrackMeServices", "Track Me Contact5 GcmID: "+helper.contactGcmId5);
				
				SharedPreferences.Editor editor=helper.pref.edit();
				editor.putString("TrackMeC1GcmID",helper.contactGcmId1);
				editor.putString("TrackMeC2GcmID",helper.contactGcmId2);
				editor.putString("TrackMeC3GcmID",helper.contactGcmId3);
				editor.putString("TrackMeC4GcmID",helper.contactGcmId4);
				editor.putString("TrackMeC5GcmID",helper.contactGcmId5);
				editor.commit();
				// Must run after the five fields are set, because notifyTrackMeContacts sends
				// contactGcmId1..5 as TrackMeC1..5.
				helper.notifyTrackMeContacts();
				
			} else{

				Log.e("TrackMeServices", "getContactsGcmID failure");

			}
		} catch (JSONException e) {
			Logger.logDebug("TrackMeServices", "getContactsGcmID: Catch Statement");
			e.printStackTrace();
		}
	}

}
