/*
 * Each start builds the request parameters from "userInfo", adding "victimInfo" for a participant,
 * and queues one POST to the updatelocation address. The reply goes to
 * LocationUpdateSuccessListener or LocationUpdateErrorListener. handleError shows a debug toast
 * and logs the error under the method tag it is given. Binding is not supported, since onBind
 * returns null.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

/**
 * Each start posts this user's stored "Location" to the help session: the victim's own session, or
 * the victim's session for a participant. The server passes it on to the other members.
 */
public class LocationUpdateService extends Service {

	static final String TAG = "LocationUpdateService";
	Context context;
	SharedPreferences prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set on every start. handleError uses it, so handleError must only run after a start.
		context = this;
		prefs = getSharedPreferences("userInfo", 0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", prefs.getString("Name", ""));
		params.put("SimID", prefs.getString("SimID", ""));
		params.put("GcmRegID", prefs.getString("GcmRegID", ""));
		// Exactly one session key is sent: SessionID when this user is in trouble, otherwise
		// VictimSessionID. A missing value is sent as an empty string.
		if (prefs.getBoolean("userInTrouble", false))
			params.put("SessionID", prefs.getString("SessionID", ""));
		else
			params.put("VictimSessionID", getSharedPreferences("victimInfo", 0)
					.getString("VictimSessionID", ""));
		// Sends whatever is stored under "Location", or an empty string if nothing is stored.
		params.put("Location", prefs.getString("Location", ""));
		// The listeners stop the service once the reply arrives
		AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Method.POST,
				getString(R.string.updatelocation), params,
				new LocationUpdateSuccessListener(this), new LocationUpdateErrorListener(this)));
		// START_NOT_STICKY means a service killed before the reply is not restarted to resend the
		// update.
		return START_NOT_STICKY;
	}

	void handleError(com.android.volley.VolleyError error, String method) {
		// The toast and the log line both start with method, so they show which request failed.
		Toaster.showDebugToast(context, method + "\n" + getString(R.string.toast_debug_server_error));
		Logger.logDebug(TAG, method + ": " + error.toString());
	}
}
