/*
 * Fetches direction responses off the UI thread and turns each one into a red map polyline.
 * doInBackground calls fetchRoutes, which fetches every non-null URL in turn, each with its own
 * one-thread executor and a 10-second wait. onPostExecute passes the response array to
 * handleResults, which gives every non-null entry to drawRoute. drawRoute decodes the first
 * route's encoded overview polyline and hands the options to callback, so setCallback must be
 * called before execute.
 */
package com.valrato.StaySecure;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsTask extends
        AsyncTask<String, Void, String[]>
{
    private DirectionsCallback callback;

    @Override
    protected String[] doInBackground(String... params) {
        return fetchRoutes(params);
    }

    @Override
    protected void onPostExecute(String[] values) {
        handleResults(values);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    protected String[] fetchRoutes(String... params) {
        // Result slots line up with params by index, so a null URL or a fetch that produced
        // nothing leaves a null slot that handleResults skips.
        String[] result=new String[100];
        for(int i=0;i<params.length;i++) {
            if (params[i]!=null) {
                HttpFetcher fetcher = new HttpFetcher();
                result[i] = fetchUrl(params[i], fetcher, new DefaultHttpClient());
            }
        }
        return result;
    }

    protected void handleResults(String[] result) {
        super.onPostExecute(result);
        if (result!=null) {
            for (int i = 0; i < result.length; i++) {
                if (result[i]!=null){
                    drawRoute(result[i]);
                }
            }
        }
    }

    public void setCallback(DirectionsCallback readyCallback) {
        callback = readyCallback;
    }

    private void drawRoute(String data) {
        try {
            final JSONObject json = new JSONObject(data);
            final JSONArray routes = json.getJSONArray("routes");
            // Only the first route is drawn. An empty routes array or a missing key throws
            // JSONException, which is printed, and the callback is then not called for that
            // response.
            final JSONObject route = routes.getJSONObject(0);
            final JSONObject overviewPolyline = route
                    .getJSONObject("overview_polyline");
            final String encodedString = overviewPolyline.getString("points");
            final List<LatLng> pointList = decodePolyline(encodedString);
            final PolylineOptions polylineOptions = new PolylineOptions()
                    .width(5.0F).color(Color.RED).geodesic(true);
            for (int i = 0; i < pointList.size(); i++) {
                polylineOptions.add(pointList.get(i));
            }
            callback.onPolylineReady(polylineOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String fetchUrl(final String url, HttpFetcher fetcher,
                           DefaultHttpClient client)
    {
        // A fresh one-thread pool is created per URL. Calling shutdown right after submit lets
        // awaitTermination return as soon as that single fetch completes.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        RouteFetchRunnable fetch = new RouteFetchRunnable(fetcher,
                url, client);
        executor.submit(fetch);
        executor.shutdown();
        // wait up to 10 seconds for the fetch to finish
        try {
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and reports no response for this URL.
            Thread.currentThread().interrupt();
            return null;
        }
        // After a timeout this gives null, or this URL's response if it came in just then; a fetch
        // that ends later writes only into its own runnable, which no other URL reads.
        return fetch.result;
    }

    /**
     * Decodes the encoded polyline format. Each coordinate is a zigzag-encoded delta split into
     * 5-bit chunks, each offset by 63, and bit 0x20 marks that more chunks follow.
     */
    private List<LatLng> decodePolyline(final String encoded) {
        final List<LatLng> polyPoints = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, encodedValue = 0;
            do {
                // For example, '_' (95) gives b = 32: its low five bits add 0 and the continuation
                // bit keeps the loop going. '?' (63) gives b = 0 and ends the value.
                b = encoded.charAt(index++) - 63;
                encodedValue |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit means the value is negative: encodedValue 3 gives ~1 = -2, while 4
            // gives 2.
            int dlat = (((encodedValue & 1) != 0) ? ~(encodedValue >> 1)
                    : (encodedValue >> 1));
            // Values are deltas from the previous point, so lat and lng accumulate across loop
            // iterations.
            lat += dlat;
            shift = 0;
            encodedValue = 0;
            do {
                b = encoded.charAt(index++) - 63;
                encodedValue |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((encodedValue & 1) != 0) ? ~(encodedValue >> 1)
                    : (encodedValue >> 1));
            lng += dlng;

            // Coordinates are integers scaled by 100000; for example, 3850000 becomes 38.5
            // degrees.
            polyPoints.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return polyPoints;
    }
}
