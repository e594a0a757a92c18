package com.valrato.StaySecure;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocodes args[0] in the background into activity.destinationLatLng. Back on the UI thread, it
 * schedules the toggle after 1000 ms and resets the step state to 0.
 */
class AddressToLatLngTask extends AsyncTask {
	final AddGeofenceActivity activity;

	/** Async task for fetching LatLng from Address */
	
	@Override
	protected Object doInBackground(Object ...args) {
		return(geocodeAddress((String)args[0]));
	}

	@Override
	protected void onPostExecute(Object resultLatlng) {
		onLatLngResolved((LatLng)resultLatlng);
	}
	
	AddressToLatLngTask(AddGeofenceActivity activity) {
		super();
		this.activity = activity;
	}
	
	//sends request for the latitude and longitude of the address
	
	protected LatLng geocodeAddress(String ...address) {
		try {
			JSONObject jsonObject = activity.geocodeAddress(address[0]);
			JSONObject firstResult;
			firstResult = jsonObject.getJSONArray("results").getJSONObject(0);
			Log.d("getAddressCoordinates at pos 0", ""+ firstResult);
			JSONObject firstGeometry = firstResult.getJSONObject("geometry");
			JSONObject firstLocation = firstGeometry.getJSONObject("location");
			Log.i("LatLng", firstLocation.getString("lat") + ","+ firstLocation.getString("lng"));
			Double lat = Double.parseDouble(firstLocation.getString("lat"));
			Double lng = Double.parseDouble(firstLocation.getString("lng"));
			activity.destinationLatLng = new LatLng(lat, lng);
			Log.i("AddGeofenceActivity", "Inside DoinBack AsyncTask"+ activity.destinationLatLng);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.destinationLatLng = null;
		} 
		// After a JSONException the field is null, so the route search reports the address as not found.
		return (activity.destinationLatLng);
	}
	
	/** Posts the delayed toggle and resets the step state */
	
	protected void onLatLngResolved(LatLng destinationResult) {
		super.onPostExecute(destinationResult);
		// Created on the UI thread, because this method is called from onPostExecute.
		final Handler handler = new Handler();
		handler.postDelayed(new SlidingToggleRunnable(this), 1000);
		activity.lookupState = 0;
		activity.searchRoute(activity.lookupState);
	}
	
}
