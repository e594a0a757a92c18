/*
 * Finds the locality name for the owner RouteLoader's origin coordinates and stores it as the
 * owner's currentAddress. On the worker thread, fetchLocality queries the web reverse geocoding
 * endpoint in French and scans the results, then each result's address components, for the first
 * component typed locality or sublocality. On the UI thread, applyLocality writes the name, or
 * null, into the owner. Any exception during the request or the parsing is printed and gives null.
 */
package com.valrato.StaySecure.geo;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

class ReverseGeocodeTask extends AsyncTask{

    ReverseGeocodeTask(RouteLoader loader){
        super();
        this.owner = loader;
    }

    final RouteLoader owner;

    @Override
    protected Object doInBackground(Object... params) {
        // Takes no input; RouteLoader calls execute with an empty Void array.
        return fetchLocality((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyLocality((String)result);
    }

    protected String fetchLocality(Void...nothing){
        // Reads owner.origin when the task runs, so origin must be set beforehand; this line sits
        // outside the try.
        String urlString = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + owner.origin.latitude + ","
                + owner.origin.longitude + "&sensor=false&language=fr";
        try {
            // BasicResponseHandler returns the body as a string and throws for statuses of 300 or
            // above, which the catch turns into null.
            JSONObject jsonObject = new JSONObject(
                    new DefaultHttpClient().execute(new HttpGet(urlString),
                            new BasicResponseHandler()));

            JSONArray results = (JSONArray) jsonObject.get("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject obj = results.getJSONObject(i);
                // Results without address_components are skipped.
                if (obj.has("address_components")) {
                    JSONArray addressComponents = obj
                            .getJSONArray("address_components");

                    for (int j = 0; j < addressComponents.length(); j++) {
                        JSONObject addressComponent = addressComponents.getJSONObject(j);

                        if (obj.has("types")) {

                            JSONArray types = addressComponent.getJSONArray("types");

                            String address = null;
                            // A component's name is taken if any of its types is locality or
                            // sublocality, preferring long_name over short_name; both branches
                            // read the same component, so the name is the same either way.
                            for (int k = 0; k < types.length(); k++) {
                                if ("locality".equals(types.getString(k))) {
                                    if(address == null) {
                                        if (addressComponent.has("long_name")) {
                                            address = addressComponent.getString("long_name");
                                        } else if (addressComponent.has("short_name")) {
                                            address = addressComponent.getString("short_name");
                                        }
                                    }
                                }
                                if ("sublocality".equals(types.getString(k))) {
                                    if (addressComponent.has("long_name")) {
                                        address = addressComponent.getString("long_name");
                                    } else if (addressComponent.has("short_name")) {
                                        address = addressComponent.getString("short_name");
                                    }
                                }
                            }
                            // The first component that yields a name ends the whole search, so
                            // earlier results win over later ones.
                            if(address!=null){
                                return address;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Runs on the UI thread after fetchLocality; a null result replaces the empty text that
     * requestRoute stored in currentAddress.
     */
    protected void applyLocality(String result){
        super.onPostExecute(result);
        owner.currentAddress = result;
        Log.d("mCurrentAddress",""+owner.currentAddress);
    }
}
