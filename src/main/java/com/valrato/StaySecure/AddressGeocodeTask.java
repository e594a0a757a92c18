/*
 * Geocodes one address off the main thread: doInBackground hands its arguments to geocodeAddress,
 * which gets the raw geocoding JSON from the activity, walks results[0].geometry.location and
 * parses its lat and lng strings into a LatLng. The value is written into the activity's
 * sourceLatLng and also returned as the task result, so both hold the same coordinates.
 */
package com.valrato.StaySecure;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns params[0] into coordinates using only the first geocoding result. The result is also
 * stored in activity.sourceLatLng.
 */
class AddressGeocodeTask extends AsyncTask<String, Void, LatLng> {
    final AddGeofenceActivity activity;

    AddressGeocodeTask(AddGeofenceActivity addGeofenceActivity) {
        super();
        this.activity = addGeofenceActivity;
    }

    @Override
    protected LatLng doInBackground(String... params) {
        return geocodeAddress(params);
    }

    protected LatLng geocodeAddress(String... params) {
        try {
            JSONObject jsonObject = activity.geocodeAddress(params[0]);
            JSONArray results = jsonObject.getJSONArray("results");
            // An empty results array makes getJSONObject(0) throw JSONException, so an address
            // with no match ends in the catch with a null result.
            JSONObject result = results.getJSONObject(0);
            Log.d("getAddressCoordinates at pos 0", "" + result);
            JSONObject geometry = result.getJSONObject("geometry");
            JSONObject location = geometry.getJSONObject("location");
            Log.i("LatLng", location.getString("lat") + "," + location.getString("lng"));
            // Reading with getString and then parsing accepts lat and lng as either JSON numbers
            // or numeric strings.
            Double lat = Double.parseDouble(location.getString("lat"));
            Double lng = Double.parseDouble(location.getString("lng"));
            activity.sourceLatLng = new LatLng(lat, lng);
            Log.i("AddGeofenceActivity", "Inside DoinBack AsyncTask" + activity.currentAddress);
        } catch (JSONException ex) {
            ex.printStackTrace();
            activity.sourceLatLng = null;
        }
        // After a JSONException activity.sourceLatLng is null, so no earlier address's coordinates
        // stand for this one.
        return activity.sourceLatLng;
    }
}
