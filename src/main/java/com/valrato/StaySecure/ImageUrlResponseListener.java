package com.valrato.StaySecure;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Listens if the profile Picture was successfully uploaded to the image server
 * , to save the returned image url to shared preferences
 */
class ImageUrlResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final ImageSelectionActivity activity;
	ImageUrlResponseListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing key throws JSONException, and then nothing is saved. Otherwise the url is
			// stored under "Image" in activity.userInfoPrefs.
			if (response.getString(activity.getString(R.string.imageurl))!= null) {
		        SharedPreferences.Editor editor = activity.userInfoPrefs.edit();
		        editor.putString("Image", response.getString(activity.getString(R.string.imageurl)));
		        editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
}
