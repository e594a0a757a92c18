/*
 * Uploads the current track-me position to the server each time the service is started.
 * onStartCommand reloads the userInfo preferences, and sendLocationUpdate queues one Volley POST
 * carrying the trackMeID, the LatestLocation value and the five stored contact GCM ids. Results go
 * to LocationUpdateResponseListener or TrackMeLocationErrorListener. The service does not stop
 * itself, so it stays alive between starts.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

public class TrackMeUpdateLocationService extends Service {

	SharedPreferences userPrefs;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("TrackMeUpdateLocationService",
				"------------------TrackMeUpdateLocationService service started---------------------");
		// Reloaded on every start, so each upload reads the latest saved values.
		userPrefs = getSharedPreferences("userInfo", 0);
		sendLocationUpdate();

		// If the process is killed the system may recreate the service and call onStartCommand
		// again, which queues another upload.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("TrackMeUpdateLocationService",
				"------------------TrackMeUpdateLocationService service stopped---------------------");
		super.onDestroy();
	}

	private void sendLocationUpdate() {
		Log.i("TrackMeUpdateLocationService",
				"trackMe called");
		Log.e("***********************************",
				"***************trackMe***********************");

		String trackMeUrl = getString(R.string.trackme);
		Map<String, String> trackMeParam = new HashMap<String, String>();
		trackMeParam.put("trackMeID",
				userPrefs.getString("trackMeID", ""));
		// Both location parameters are filled from LatestLocation and differ only in their
		// fallback values when that key is absent.
		trackMeParam
				.put("TrackMeLocationList",
						userPrefs.getString("LatestLocation",
								"12.1234/12.1234,11.1234/11.2134"));
		trackMeParam.put(
				"LatestLocation",
				userPrefs.getString("LatestLocation",
						"12.123456/23.123456"));
		// Unset contact slots are sent as empty strings.
		trackMeParam.put("TrackMeC1GcmID",
				userPrefs.getString("TrackMeC1GcmID", ""));
		trackMeParam.put("TrackMeC2GcmID",
				userPrefs.getString("TrackMeC2GcmID", ""));
		trackMeParam.put("TrackMeC3GcmID",
				userPrefs.getString("TrackMeC3GcmID", ""));
		trackMeParam.put("TrackMeC4GcmID",
				userPrefs.getString("TrackMeC4GcmID", ""));
		trackMeParam.put("TrackMeC5GcmID",
				userPrefs.getString("TrackMeC5GcmID", ""));

		Log.i("TrackMeUpdateLocationService",
				"trackMeID: "+userPrefs.getString("trackMeID", ""));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeLocationList: "+userPrefs.getString("TrackMeLocationList",
						"12.1234/12.1234,11.1234/11.2134"));
		Log.i("TrackMeUpdateLocationService",
				"LatestLocation: "+userPrefs.getString("LatestLocation",
						"12.1234/12.1234"));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeC1GcmID: "+userPrefs.getString("TrackMeC1GcmID", ""));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeC2GcmID: "+userPrefs.getString("TrackMeC2GcmID", ""));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeC3GcmID: "+userPrefs.getString("TrackMeC3GcmID", ""));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeC4GcmID: "+userPrefs.getString("TrackMeC4GcmID", ""));
		Log.i("TrackMeUpdateLocationService",
				"TrackMeC5GcmID: "+userPrefs.getString("TrackMeC5GcmID", ""));
		
		JsonObjectRequest locationUpdateJsonObjReq = new JsonObjectRequest(
				Method.POST, trackMeUrl, trackMeParam,
				new LocationUpdateResponseListener(this),
				new TrackMeLocationErrorListener(this));
		Log.e("***********************************",
				"***************trackMe - addToRequestQueue***********************");
		// Each start sends one request, with a 60000 ms timeout, one retry and no growth of the
		// timeout.
		locationUpdateJsonObjReq
				.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
						60000, 1, 1.0f));
		AppController.getInstance().addToRequestQueue(locationUpdateJsonObjReq);
	}

	/**
	 * Takes a description of the failure, shows it in a debug toast with the server error text,
	 * and logs it with the Volley error appended.
	 */
	final void logUpdateError(com.android.volley.VolleyError error, String message) {
		Toaster.showDebugToast(this, message + "\n"
				+ getString(R.string.toast_debug_server_error));
		message += ": " + error.toString();
		Logger.logDebug("TrackMeUpdateLocationService", message);
	}
}
