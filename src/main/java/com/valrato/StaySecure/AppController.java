/*
 * Process-wide state, built in onCreate before any activity runs. Both static lists are replaced
 * by copies decoded from prefs with Gson, then the SIM check may flag the user for
 * re-registration. Other code sends Volley requests through getInstance and addToRequestQueue,
 * which share one lazily created queue.
 */
package com.valrato.StaySecure;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: one Volley queue for every server call, and the chat messages and tracked users
 * of the running help session, restored from prefs when the process starts again. A SIM other than
 * the registered one starts the registration reminder.
 */
public class AppController extends Application {

	private static final String TAG = AppController.class.getSimpleName();

	/**
	 * Replaced wholesale in onCreate; code elsewhere reads and changes these shared lists.
	 */
	static List<ChatMessage> messages = new ArrayList<ChatMessage>();
	static List<LocationData> trackedUsers = new ArrayList<LocationData>();

	private static AppController instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Chat messages live in "userInfo" and tracked users in the "users" prefs file.
		messages = load("userInfo", "MessagesArrayList", new MessageListTypeToken(this).getType());
		trackedUsers = load("users", "Users", new LocationDataListTypeToken(this).getType());
		checkSim();
	}

	// The stored registration belongs to the SIM whose serial is stored as "SimID"
	private void checkSim() {
		SharedPreferences userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		// A null id means no registration was ever stored, so no check is made.
		String simId = userPrefs.getString("SimID", null);
		// A null serial, for example with no SIM, also counts as a mismatch against a stored id.
		String serial = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimSerialNumber();
		if (simId != null && !simId.equals(serial)) {
			// The stored GCM id is removed together with setting the flag, so the old registration
			// is not reused.
			userPrefs.edit().putBoolean("needsToRegister", true).remove("GcmRegID").commit();
			sendBroadcast(new Intent("com.valrato.StaySecure.SimMismatched"));
		}
	}

	private <T> List<T> load(String prefsName, String key, Type type) {
		// A missing key gives "", which Gson decodes to null; that case becomes an empty list.
		List<T> list = new Gson().fromJson(getSharedPreferences(prefsName, MODE_PRIVATE).getString(key, ""), type);
		return list != null ? list : new ArrayList<T>();
	}

	public static AppController getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// Every request carries a tag, so a group can be cancelled together; a null or empty tag
		// falls back to the class name.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		addToRequestQueue(request, TAG);
	}
}
