/*
 * Registers this device with the server. register merges the caller's identity and SIM values with
 * the email, city and five contacts saved in the "userInfo" preferences. It then hands that map to
 * sendRegistrationRequest, which queues a JSON POST through AppController and returns before any
 * reply. RegisterSuccessListener and RegisterErrorListener handle the outcome later, and the error
 * listener reads the static preference fields that sendRegistrationRequest assigns. unregister
 * marks the device as not registered in GCMRegistrar and broadcasts the unregistered message.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request.Method;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DeviceRegistrar {

    private static final Random random = new Random();

    /**
     * Both fields are assigned on each sendRegistrationRequest call and read by
     * RegisterErrorListener. As statics they hold null until the first registration request is
     * built.
     */
    static SharedPreferences contactPrefs, userInfoPrefs;

    /**
     * Register this account/device pair within the server.
     */
    static void register(final Context context, String name, String number,
                         String simid, String country, final String regId) throws java.io.IOException {

        Log.i("StaySecure GCM", "registering device (regId = " + regId + ")");

        // This local variable shadows the static userInfoPrefs. The static copy is set separately
        // in sendRegistrationRequest.
        SharedPreferences userInfoPrefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("SimID", simid);
        params.put("GcmRegID", regId);
        params.put("Name", name);
        params.put("Number", number);
        params.put("Country", country);

        // Missing preference keys become empty strings, so the map always carries all twelve keys,
        // even before the user has saved any contacts.
        params.put("Email", userInfoPrefs.getString("Email", ""));
        params.put("City", userInfoPrefs.getString("City", ""));
        params.put("Contact1", userInfoPrefs.getString("Contact1", ""));
        params.put("Contact2", userInfoPrefs.getString("Contact2", ""));
        params.put("Contact3", userInfoPrefs.getString("Contact3", ""));
        params.put("Contact4", userInfoPrefs.getString("Contact4", ""));
        params.put("Contact5", userInfoPrefs.getString("Contact5", ""));

        Logger.logInfo("Contact1", userInfoPrefs.getString("Contact1", ""));
        Logger.logInfo("Contact2", userInfoPrefs.getString("Contact2", ""));
        Logger.logInfo("Contact3", userInfoPrefs.getString("Contact3", ""));
        Logger.logInfo("Contact4", userInfoPrefs.getString("Contact4", ""));
        Logger.logInfo("Contact5", userInfoPrefs.getString("Contact5", ""));

        long backoff = random.nextInt(1000) + 2000;

        Log.d("StaySecure GCM", "Attempt #" + 1 + " to register");

        // The numbers 1 and 5 are passed as format arguments to the server_registering string.
        DisplayMessageBroadcaster.sendDisplayMessage(context, context
                .getString(R.string.server_registering, 1, 5));

        // Send the registration request
        sendRegistrationRequest(context, params);

        // The request is only queued above. Its result arrives later in RegisterSuccessListener or
        // RegisterErrorListener; only a success marks the device registered on the server.
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String regId) throws java.io.IOException {

        Log.i("StaySecure GCM", "unregistering device (regId = " + regId + ")");

        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);

        // Resets the flag that RegisterSuccessListener sets to true after a successful
        // registration.
        com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, false);

        String message = context.getString(R.string.server_unregistered);
        DisplayMessageBroadcaster.sendDisplayMessage(context, message);

    }

    /**
     * Issue a POST request to the server.
     */
    private static void sendRegistrationRequest(Context context,
                                                Map<String, String> params) {

        // The handles are kept in static fields so the asynchronous listeners can still reach them
        // after this method has returned.
        contactPrefs = context.getSharedPreferences(
                "contactPref", Context.MODE_PRIVATE);

        userInfoPrefs = context.getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);

        String url = "https://www.registry.example/staysecure/register.php";

        // The app's JsonObjectRequest receives the params map and both listeners. Each listener
        // holds the context so it can show messages and start activities.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                url, params, new RegisterSuccessListener(context),
                new RegisterErrorListener(context));

        // Only enqueues the request; the server's reply is delivered to the listeners later and is
        // never returned from this method.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
