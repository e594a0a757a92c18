/*
 * Resolves the source and destination text views into coordinates and reports them to a
 * RouteCallback. requestRoute tries the platform Geocoder through AddressGeocoder first, then
 * falls back to background web geocoding tasks that work on this object's package-visible fields.
 * OriginGeocodeTask sets origin, ReverseGeocodeTask sets currentAddress, and
 * DestinationGeocodeTask sets destination and then calls the listener. The listener is therefore
 * called either directly inside requestRoute or later on the UI thread, so setListener must come
 * first.
 */
package com.valrato.StaySecure.geo;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteLoader {
    int status;
    TextView sourceView;
    TextView destinationView;
    LatLng origin;
    LatLng destination;
    String currentAddress;
    static final String TAG = RouteLoader.class.getSimpleName();
    /**
     * Must be set through setListener before requestRoute, which calls it directly or through
     * DestinationGeocodeTask.
     */
    public RouteCallback listener = null;
    Context context;
    AddressGeocoder addressGeocoder;

    public RouteLoader(Context context){

        this.context = context;
        addressGeocoder = new AddressGeocoder(context);
    }

    public void setListener(RouteCallback callback){
        listener = callback;
    }

    /**
     * listener must be set before calling. The sourceLatLng argument is replaced by whatever
     * geocoding the source text returns; an empty source text keeps it and looks up its address.
     */
    public void requestRoute(TextView sourceView,TextView destinationView,LatLng sourceLatLng) {
        // These fields are shared with the geocoding tasks, which read and write them later from
        // their own threads.
        this.sourceView = sourceView;
        this.destinationView = destinationView;
        this.origin = sourceLatLng;

        // Holds the source text for now; when the text is empty, ReverseGeocodeTask later replaces
        // it with the origin's locality or with null.
        currentAddress = sourceView.getText().toString();
        Log.i(TAG,"Current Address: "+currentAddress);
        // Empty source text keeps the passed sourceLatLng as origin and only looks up its place
        // name; otherwise the Geocoder result replaces it.
        if(currentAddress.length() == 0) {
            new ReverseGeocodeTask(this).execute(new Void[0]);
        }else{
            origin = addressGeocoder.findSourceLatLng(this.sourceView);
        }

        // Example: source text the Geocoder can't match gives a null origin here and starts
        // OriginGeocodeTask. Because that task finishes later, the listener call below can still
        // receive a null origin.
        if (origin == null) {
            new OriginGeocodeTask(this).execute(new String[]{sourceView.getText().toString().trim()});
        }

        // The destination lookup runs on the calling thread; a null result hands the trimmed text
        // to DestinationGeocodeTask, which then calls the listener itself.
        destination = addressGeocoder.findDestinationLatLng(destinationView);
        Log.d(TAG,"Destination LatLng:"+destination);
        if (destination == null) {
            new DestinationGeocodeTask(this).execute(new String[]{destinationView.getText().toString().trim()});
        } else {
            listener.onRouteFound(origin, destination);
        }
    }



    /**
     * Blocking HTTP GET for the geocoding JSON, called from the tasks' doInBackground methods.
     * Network errors are swallowed, and an empty or malformed body returns an empty JSONObject, on
     * which the callers' "results" lookup throws JSONException.
     */
    public JSONObject requestGeocodeJson(String addr) {
        // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" becomes
        // "a+b%26c".
        String urlString = "https://maps.google.com/maps/api/geocode/json?address=" + encodeQueryValue(addr) + "&sensor=true";

        HttpGet httpGet = new HttpGet(urlString);

        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Appends one char per byte until the stream signals its end with -1.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Each call creates its own client, so its connections are released here whether or not
        // the request succeeded.
        client.getConnectionManager().shutdown();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Every Java platform must support UTF-8, so the checked exception is wrapped as an unchecked
     * one rather than declared.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


}
