/*
 * Fallback that geocodes the source text through the owner RouteLoader's web lookup and stores the
 * first result's coordinates in the owner's origin field from the worker thread. No onPostExecute
 * is overridden, so nothing is notified when it finishes. The new origin is seen only by code that
 * reads the field afterward, such as DestinationGeocodeTask's callback.
 */
package com.valrato.StaySecure.geo;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

class OriginGeocodeTask extends AsyncTask {

    OriginGeocodeTask(RouteLoader loader){
        super();
        this.owner = loader;
    }

    final RouteLoader owner;
    @Override
    protected Object doInBackground(Object... params) {
        return fetchOriginLatLng((String[])params);
    }

    protected LatLng fetchOriginLatLng(String... locationNames){
        try {
            JSONObject locationJson = this.owner.requestGeocodeJson(locationNames[0]);
            // With no results this throws JSONException, so origin keeps its earlier value, which
            // is null whenever RouteLoader starts this task.
            JSONObject jsonData = locationJson.getJSONArray("results").getJSONObject(0);
            Log.d("getAddressCoordinates at pos 0", "" + jsonData);
            JSONObject locationNode = jsonData.getJSONObject("geometry")
                    .getJSONObject("location");

            Log.i("LatLng", new StringBuilder(String.valueOf(locationNode
                    .getString("lat"))).append(",")
                    .append(locationNode.getString("lng")).toString());
            Double lat = Double.parseDouble(locationNode.getString("lat"));
            Double lng = Double.parseDouble(locationNode.getString("lng"));
            owner.origin = new LatLng(lat, lng);
            Log.i(RouteLoader.TAG, "Inside DoinBack AsyncTask" + owner.destination);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return owner.origin;
    }
}
