/*
 * A started service that posts this participant's name, SIM id, GCM id and location, together with
 * the victim's name and session id, to the tracking-user endpoint through the shared request
 * queue. Its values come from the "userInfo" and "victimInfo" preference files, and the response
 * and error listeners receive the service itself.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

/**
 * Each start enters a track record of this participant in the victim's help session.
 */
public class TrackingUser extends Service {

	static String logTag = "TrackingUser";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences userPrefs = getSharedPreferences("userInfo", 0);
		SharedPreferences victimPrefs = getSharedPreferences("victimInfo", 0);
		// A key that was never stored is sent as an empty string rather than left out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", userPrefs.getString("Name", ""));
		params.put("SimID", userPrefs.getString("SimID", ""));
		params.put("GcmRegID", userPrefs.getString("GcmRegID", ""));
		params.put("VictimName", victimPrefs.getString("VictimName", ""));
		params.put("VictimSessionID", victimPrefs.getString("VictimSessionID", ""));
		params.put("Location", userPrefs.getString("Location", ""));
		AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Method.POST,
				getString(R.string.trackinguser), params,
				new TrackUserResponseListener(this), new TrackUserErrorListener(this)));
		// The service is not restarted if its process is killed, so a lost start is not replayed.
		return START_NOT_STICKY;
	}

	/**
	 * Reports a failed request in two ways: a debug toast of the label plus the server-error
	 * string, and a debug log line of the label and the error.
	 */
	void showServerError(com.android.volley.VolleyError error, String method) {
		Toaster.showDebugToast(this, method + "\n" + getString(R.string.toast_debug_server_error));
		Logger.logDebug(logTag, method + ": " + error.toString());
	}
}
