/*
 * Background task that turns one address string into coordinates through the web geocoding
 * endpoint. doInBackground hands its string parameters to fetchLatLng, which fetches JSON with
 * requestGeocodeJson on the worker thread and reads the first result's geometry location.
 * onPostExecute then passes the result on the UI thread to deliverResult, which only forwards to
 * the base implementation. The coordinates are also kept in the result field.
 */
package com.valrato.StaySecure;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeAddressTask extends AsyncTask{
    /**
     * Kept across calls on this instance; a parse failure leaves it as it was, so fetchLatLng then
     * returns the earlier value or null.
     */
    LatLng result = null;
    private String logTag = "AddressTranslationTask";



    @Override
    protected Object doInBackground(Object... params) {
        // The parameters must arrive as a String array, as with execute(new String[]{...});
        // another array type fails this cast.
        return fetchLatLng((String[])params);
    }

    @Override
    protected void onPostExecute(Object result){
        deliverResult((LatLng)result);

    }

    protected LatLng fetchLatLng(String... addresses){

        try {
            // Only the first address is used. A response with no results makes getJSONObject(0)
            // throw JSONException, which is caught below.
            JSONObject locationJson = requestGeocodeJson(addresses[0]);
            JSONObject jsonData = locationJson.getJSONArray("results")
                    .getJSONObject(0);
            Log.d("getAddressCoordinates at pos 0", "" + jsonData);
            JSONObject locationNode = jsonData.getJSONObject("geometry")
                    .getJSONObject("location");

            Log.i("LatLng",
                    new StringBuilder(String.valueOf(locationNode
                            .getString("lat"))).append(",")
                            .append(locationNode.getString("lng")).toString());
            // Latitude and longitude are read as strings and then parsed, so a numeric JSON value
            // also works, because getString converts it to text.
            Double lat = Double
                    .parseDouble(locationNode.getString("lat"));
            Double lng = Double
                    .parseDouble(locationNode.getString("lng"));
            result = new LatLng(lat, lng);
            Log.i(logTag, "Inside DoinBack AsyncTask" + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void deliverResult(LatLng result){
        super.onPostExecute(result);
    }

    /**
     * Runs a blocking HTTP GET, so it must be called off the UI thread, as fetchLatLng does.
     * Network errors are swallowed and leave the body empty, and an empty or malformed body
     * returns an empty JSONObject, which later fails the "results" lookup.
     */
    public JSONObject requestGeocodeJson(String addr){
        HttpGet httpGet = new HttpGet(
                "https://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(addr) + "&sensor=true");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Appends each byte as one char until read returns -1 at the end of the stream.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }
        // A new client is made for each call, so its connections are shut down here on both the
        // success path and the failure path.
        client.getConnectionManager().shutdown();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
