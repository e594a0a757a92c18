/*
 * Fallback that geocodes the destination text through the owner RouteLoader's web lookup when the
 * platform Geocoder found nothing. On the worker thread the parsed coordinates are written
 * straight into the owner's destination field. Back on the UI thread, the owner's status is set to
 * 0 and the owner's listener receives the owner's origin and destination. If parsing fails the
 * destination field keeps its old value, so the listener can receive null.
 */
package com.valrato.StaySecure.geo;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

class DestinationGeocodeTask extends AsyncTask {

    DestinationGeocodeTask(RouteLoader loader){
        super();
        this.owner = loader;
    }

    final RouteLoader owner;
    @Override
    protected Object doInBackground(Object... params) {
        // Expects the trimmed destination text as the only String element.
        return fetchDestinationLatLng((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyDestinationLatLng((LatLng) result);
    }

    protected LatLng fetchDestinationLatLng(String... locationNames){
        try {
            JSONObject locationJson = this.owner.requestGeocodeJson(locationNames[0]);
            // No results throws JSONException here, which skips the assignment below.
            JSONObject jsonData = locationJson.getJSONArray("results").getJSONObject(0);
            Log.d("getAddressCoordinates at pos 0", "" + jsonData);
            JSONObject locationNode = jsonData.getJSONObject("geometry")
                    .getJSONObject("location");

            Log.i("LatLng", new StringBuilder(String.valueOf(locationNode
                    .getString("lat"))).append(",")
                    .append(locationNode.getString("lng")).toString());
            Double lat = Double.parseDouble(locationNode.getString("lat"));
            Double lng = Double.parseDouble(locationNode.getString("lng"));
            owner.destination = new LatLng(lat, lng);
            Log.i(RouteLoader.TAG, "Inside DoinBack AsyncTask" + owner.destination);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return owner.destination;
    }

    protected void applyDestinationLatLng(LatLng result){

        super.onPostExecute(result);
        owner.status = 0;
        // The origin passed is whatever the owner holds at this moment, as set by the caller or by
        // OriginGeocodeTask.
        owner.listener.onRouteFound(owner.origin, owner.destination);

    }
}
