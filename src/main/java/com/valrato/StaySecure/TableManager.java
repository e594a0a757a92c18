/*
 * Drives the help session and track-me flows against the server and the device alarms. Each server
 * method builds a POST parameter map, mostly from the userInfo preferences, and queues a
 * JsonObjectRequest on AppController with its own listener classes, which call back into this
 * object; for example, createHelpSession's listener stores SessionID and then calls
 * createParticipantsTable. The start alarm methods schedule services through AlarmManager, and the
 * SMS alarm starts only after a Geocoder lookup or its delayed Google fallback. context and the
 * preference handles are static, so each new instance replaces them for every caller.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableManager {
	/**
	 * Static, and overwritten by every constructor call, so listeners, the Geocoder and the alarm
	 * managers use the context of the most recently created instance.
	 */
	static Context context;
	/**
	 * userInfo preferences, the main source of request parameters; static like context.
	 */
	static SharedPreferences userPrefs;
	private static SharedPreferences victimPrefs;
	SharedPreferences trackMePrefs;
	SharedPreferences contactPrefs;
	/**
	 * Each start method overwrites its manager and PendingIntent pair; scheduling again with an
	 * equal PendingIntent replaces the earlier alarm rather than adding a second one.
	 */
	private static AlarmManager smsAlarmManager;
	private static AlarmManager locationAlarmManager;
	private static AlarmManager markerAlarmManager;
	private static AlarmManager cancelSessionAlarmManager;
	private static PendingIntent smsPendingIntent;
	private static PendingIntent locationPendingIntent;
	private static PendingIntent markerPendingIntent;
	private static PendingIntent cancelSessionPendingIntent;
	/**
	 * Filled from JSON by loadTrackMeContacts; the order of selectedTrackMeList decides which
	 * TrackMeC slot each number maps to.
	 */
	List<String> selectedTrackMeList;
	List<String> emcContactList;
	/**
	 * Values sent as TrackMeC1 to TrackMeC5 by notifyUniqueTrackMeContacts; "Not Registered" marks
	 * a slot never filled or one whose number is also an emergency contact.
	 */
	String trackMeC5GcmId;
	String trackMeC4GcmId;
	String trackMeC3GcmId;
	String trackMeC2GcmId;
	String trackMeC1GcmId;

	/**
	 * Opens the userInfo and victimInfo preference files and resets all five track-me slots;
	 * because the handles are static, existing instances see the new ones too.
	 */
	public TableManager(Context context) {
		this.context = context;
		userPrefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		victimPrefs = context.getSharedPreferences("victimInfo", Context.MODE_PRIVATE);

		trackMeC5GcmId = "Not Registered";
		trackMeC4GcmId = "Not Registered";
		trackMeC3GcmId = "Not Registered";
		trackMeC2GcmId = "Not Registered";
		trackMeC1GcmId = "Not Registered";
	}

	// Method to create a session in HelpSession table on the server
	public void createHelpSession() {
		Logger.logDebug("VictimStuff","Creating entry in HelpSessions");
		// Starts the victim flow. The reply goes to HelpSessionCreateListener, which saves the
		// returned SessionID and then calls createParticipantsTable, so that method depends on
		// this request succeeding first. Location falls back to "Could not fetch".
		String toSend = context.getString(R.string.createhelpseesion);
		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("SimID", userPrefs.getString("SimID", ""));
		innerList.put("GcmRegID", userPrefs.getString("GcmRegID", ""));
		innerList.put("Location", userPrefs.getString("Location", "Could not fetch"));

		HelpSessionCreateListener createEntryResponseListener = new HelpSessionCreateListener(this);
		HelpSessionCreateErrorListener createEntryErrorListener = new HelpSessionCreateErrorListener(this);

		JsonObjectRequest createEntryRequest = new JsonObjectRequest(Method.POST, toSend, innerList,
				createEntryResponseListener, createEntryErrorListener);

		AppController.getInstance().addToRequestQueue(createEntryRequest);
	}

	// Method to create the participants table for the Help Session
	public void createParticipantsTable() {
		// SessionID is read from userPrefs, so this relies on HelpSessionCreateListener having
		// stored it; before that the server receives an empty SessionID.
		String toSend = context.getString(R.string.createparticipantstable);

		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("Name", userPrefs.getString("Name", ""));
		innerList.put("SessionID", userPrefs.getString("SessionID", ""));

		ParticipantsTableResponseListener createEntryResponseListener = new ParticipantsTableResponseListener(this);
		ParticipantsTableErrorListener participantsTableErrorListener = new ParticipantsTableErrorListener(this);

		JsonObjectRequest createEntryRequest = new JsonObjectRequest(Method.POST, toSend, innerList,
				createEntryResponseListener, participantsTableErrorListener);

		AppController.getInstance().addToRequestQueue(createEntryRequest);

	}

	// Method to delete the victim tables on the server and clear the local session data
	public void deleteVictimTables() {

		String toSend = context.getString(R.string.deletevictimtables);
		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("SessionID", userPrefs.getString("SessionID", ""));
		innerList.put("Name", userPrefs.getString("Name", ""));
		innerList.put("Email", userPrefs.getString("Email", ""));

		DeleteVictimTablesResponseListener clearTablesResponseListener = new DeleteVictimTablesResponseListener(this);
		DeleteVictimTablesErrorListener clearTablesErrorListener = new DeleteVictimTablesErrorListener(this);

		JsonObjectRequest clearTables = new JsonObjectRequest(Method.POST, toSend, innerList,
				clearTablesResponseListener, clearTablesErrorListener);

		// The request is only queued here; the local reset below runs at once and happens even if
		// the server later reports an error.
		AppController.getInstance().addToRequestQueue(clearTables);

		// Reset the stored session data
		SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
		// Only the trouble flags and stored messages are cleared; SessionID stays in userInfo.
		userPrefsEditor.putBoolean("userInTrouble", false);
		userPrefsEditor.putBoolean("tablesCreatedOnce", false);
		userPrefsEditor.remove("MessagesArrayList");
		userPrefsEditor.remove("numNewMsg");
		userPrefsEditor.commit();

		// Clears the victim entries in victimInfo, including the VictimSessionID that
		// storeParticipants sends.
		SharedPreferences.Editor victimPrefsEditor = victimPrefs.edit();
		victimPrefsEditor.remove("VictimName");
		victimPrefsEditor.remove("VictimSessionID");
		victimPrefsEditor.remove("VictimLocation");

		victimPrefsEditor.remove("VictimLongitude");

		victimPrefsEditor.commit();

	}

	// Method to search the server for participants of the session
	public void searchForParticipants() {
		Log.i("VictimStuff", "searchForParticipants called");
		Log.e("***********************************", "***************searchForParticipants***********************");
		// Sends the user's profile and session fields; Image defaults to "0" when none is stored.
		String toSend = context.getString(R.string.searchforparticipants);
		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("SimID", userPrefs.getString("SimID", ""));
		innerList.put("GcmRegID", userPrefs.getString("GcmRegID", ""));
		innerList.put("Name", userPrefs.getString("Name", ""));
		innerList.put("SessionID", userPrefs.getString("SessionID", ""));
		innerList.put("Country", userPrefs.getString("Country", ""));
		innerList.put("Location", userPrefs.getString("Location", ""));
		innerList.put("Image", userPrefs.getString("Image", "0"));
		SearchParticipantsResponseListener createEntryResponseListener = new SearchParticipantsResponseListener(this);
		SearchParticipantsErrorListener createEntryErrorListener = new SearchParticipantsErrorListener(this);

		JsonObjectRequest createEntryRequest = new JsonObjectRequest(Method.POST, toSend, innerList,
				createEntryResponseListener, createEntryErrorListener);
		Log.e("***********************************",
				"***************searchForParticipants - addToRequestQueue***********************");
		// Set the retry policy: 60 second timeout, one retry
		createEntryRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
				1f));

		// In Volley's DefaultRetryPolicy a backoff multiplier of 1 doubles the timeout on retry,
		// so the one retry waits up to 120000 ms and the error listener can run about 180 seconds
		// after queuing.
		AppController.getInstance().addToRequestQueue(createEntryRequest);

	}

	// Method to store this user in the participants table on the server
	final void storeParticipants() {
		// VictimSessionID comes from victimInfo, written by HelpSessionCreateListener, while
		// VictimName is filled from this user's own Name in userInfo.
		String toSend = context.getString(R.string.newStoreparticipants);
		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("Name", userPrefs.getString("Name", ""));
		innerList.put("SimID", userPrefs.getString("SimID", ""));
		innerList.put("SessionID", userPrefs.getString("SessionID", ""));
		innerList.put("GcmRegID", userPrefs.getString("GcmRegID", ""));
		innerList.put("VictimSessionID", victimPrefs.getString("VictimSessionID", ""));
		innerList.put("VictimName", userPrefs.getString("Name", ""));
		innerList.put("Location", userPrefs.getString("Location", ""));

		StoreParticipantsResponseListener storeParticipantsInfoListener = new StoreParticipantsResponseListener(this);
		StoreParticipantsErrorListener storeParticipantsErrorListener = new StoreParticipantsErrorListener(this);

		JsonObjectRequest storeParticipants_Request = new JsonObjectRequest(Method.POST, toSend, innerList,
				storeParticipantsInfoListener, storeParticipantsErrorListener);

		AppController.getInstance().addToRequestQueue(storeParticipants_Request);
	}

	// Method to send the safe notification to all participants of the session
	public void notifyAllParticipants() {
		// On any request error SaveNotificationErrorListener calls deleteVictimTables, so a failed
		// notification also resets the local session preferences.
		String toSend = context.getString(R.string.sendsavenotificationtoallparticipants);
		Map<String, String> innerList = new HashMap<String, String>();
		innerList.put("Name", userPrefs.getString("Name", ""));
		innerList.put("SessionID", userPrefs.getString("SessionID", ""));
		innerList.put("GcmRegID", userPrefs.getString("GcmRegID", ""));

		SaveNotificationSuccessListener saveNotificationListener = new SaveNotificationSuccessListener(this);
		SaveNotificationErrorListener saveNotificationErrorListener = new SaveNotificationErrorListener(this);

		JsonObjectRequest saveNotification = new JsonObjectRequest(Method.POST, toSend, innerList,
				saveNotificationListener, saveNotificationErrorListener);

		AppController.getInstance().addToRequestQueue(saveNotification);

	}

	// Method to set a repeating alarm for sending SMS's

	/**
	 * Fetches the address for the given position, then starts the SMS alarm
	 */
	public void startSmsAlarm(Context context, double latitude, double longitude) {
		Logger.logDebug("VictimStuff","startAlarmForSms called");
		// Schedules nothing itself: the SMS alarm is set at the end of fetchAddressFromLatLng or,
		// if that path throws, by fetchCountryFromGoogle about one second later on a Timer thread.
		fetchAddressFromLatLng(context, latitude, longitude);
	}

	// Method to start the repeating alarm for the location update service
	public void startLocationAlarm(Context context) {
		Logger.logDebug("VictimStuff","startAlarmForLocation called");
		Intent locationInfo = new Intent(context, LocationUpdateService.class);
		// requestCode 0 with an equal Intent yields the same PendingIntent, so calling this again
		// replaces the running alarm; trigger time 0 in elapsed-realtime terms has already passed,
		// so the service starts at once and then every 7000 ms.
		locationPendingIntent = PendingIntent.getService(context, 0, locationInfo, 0);
		locationAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

		/* Here we set repeating alarm for every 7 seconds */
		locationAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 7 * 1000,
				locationPendingIntent);

	}

	/**
	 * Method to start repeating alarm manager for marker update service at 5
	 * second intervals
	 */
	public void startMarkerUpdateAlarm(Context context) {
		Logger.logDebug("VictimStuff","startAlarmToUpdateMarkers called");
		Intent markerInfo = new Intent(context, UpdateMarkerService.class);
		// Same scheme as startLocationAlarm with a 5000 ms period; the first start is immediate
		// because trigger time 0 has passed.
		markerPendingIntent = PendingIntent.getService(context, 0, markerInfo, 0);
		markerAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

		/* Here we set repeating alarm for every 5 second */
		markerAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 1000,
				markerPendingIntent);

	}

	/**
	 * Method to start alarm for cancel session service after 3 hours
	 */
	public void startCancelSessionAlarm(Context context) {
		Logger.logDebug("VictimStuff", "startAlarmToUpdateMarkers called");
		Intent cancelSessionInfo = new Intent(context, CancelSession.class);
		cancelSessionPendingIntent = PendingIntent.getService(context, 0, cancelSessionInfo, 0);
		cancelSessionAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

		// One-shot wall-clock alarm at now plus 3 * 1000 * 60 * 60 = 10800000 ms, three hours,
		// which fits in an int; RTC_WAKEUP wakes the device to start CancelSession.
		cancelSessionAlarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + (3 * 1000 * 60 * 60), cancelSessionPendingIntent);

	}

	// Method to show and log a server error of the given request
	void showServerError(VolleyError error, String method) {
		// method is only a label, such as storeParticipantsInfo, placed at the head of the debug
		// toast and in front of the logged error text.
		Toaster.showDebugToast(context, method + "\n" + context.getString(R.string.toast_debug_server_error));
		Logger.logDebug("VictimStuff",method + ": " + error.toString());
	}

	// Method to fetch the address of the given position with the Geocoder
	private void fetchAddressFromLatLng(final Context context, final double latitude, final double longitude) {
		Logger.logError("VictimStuff","getting address from lat lng");
		// Built on the static context; the parameter is used only for the SMS PendingIntent and
		// for the fallback.
		Geocoder geocoder = new Geocoder(TableManager.context, Locale.getDefault());
		try {

			// Asks for at most one result; an empty list makes addresses.get(0) throw, which ends
			// in the catch and switches to the Google fallback.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

			// get address line
			String myaddress = "";
			if (addresses.get(0).getAddressLine(0) != null) {
				myaddress = myaddress + addresses.get(0).getAddressLine(0);
			}

			if (addresses.get(0).getAddressLine(1) != null) {
				myaddress = myaddress + ", " + addresses.get(0).getAddressLine(1);
			}

			if (addresses.get(0).getAddressLine(2) != null) {
				myaddress = myaddress + ", " + addresses.get(0).getAddressLine(2);
			} else {
				myaddress = myaddress + ", " + addresses.get(0).getLocality();
			}
			Logger.logError("VictimStuff","----------address fetched: " + myaddress);

			SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
			// Address is committed before the country check, so it is kept even if a later step
			// throws and the fallback runs.
			userPrefsEditor.putString("Address", myaddress).commit();
			String country;
			// Country keeps its earlier stored value when the Geocoder supplies none.
			if (addresses.get(0).getCountryName() != null) {
				country = addresses.get(0).getCountryName();
				userPrefsEditor.putString("Country", country).commit();
				Log.i("VictimStuff", "Country from were user is activating is :" + country + " (Geocoder)");
			} else {
				Log.e("VictimStuff", "Country is null (Geocoder)");
			}
			// Same SMS PendingIntent and 300000 ms period as fetchCountryFromGoogle, so either
			// path leaves one identical repeating alarm.
			smsPendingIntent = PendingIntent.getService(context, 0, new Intent(context, SendSmsService.class), 0);
			smsAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

			// Here we set repeating alarm for every 5 minutes
			smsAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 60 * 1000,
					smsPendingIntent);
			Logger.logError("VictimStuff", "Sms Service called");
		} catch (Exception e) {

			e.printStackTrace();
			// Any exception, including a Geocoder IOException or an empty result, hands the same
			// position to the Google lookup delayed by one second.
			scheduleGeocodingTask(context, latitude, longitude);
			Logger.logError("VictimStuff","Catch Sms Service called");

		}
	}

	/**
	 * Schedules the Google geocoding lookup to run after one second
	 */
	public void scheduleGeocodingTask(final Context context, final double latitude, final double longitude) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one.
		final Handler handler = new Handler();
		Timer timer = new Timer();
		GeocodeTask task = new GeocodeTask(this, context, latitude, longitude, handler);
		// Runs once after 1000 ms on the Timer's own thread, where the blocking HTTP call in
		// requestGeocodeJson happens.
		timer.schedule(task, 1 * 1000);

	}

	/**
	 * Fetches address and country from the Google Geocoding API, then starts
	 * the SMS alarm
	 */
	public void fetchCountryFromGoogle(Context context, double latitude, double longitude) {

		try {
			// An empty object comes back on any network or parse failure, which makes getJSONArray
			// throw and leads to the catch below.
			JSONObject geoCodeJson = requestGeocodeJson(latitude, longitude);
			JSONArray jsonOuterArray = geoCodeJson.getJSONArray("results");

			// Only the first result is read; an empty results array throws JSONException here.
			JSONObject jsonObject = jsonOuterArray.getJSONObject(0);

			String formatted_address = jsonObject.getString("formatted_address");
			Log.d("test", "formattted address:" + formatted_address);
			Log.d("address from GAPI", formatted_address);

			SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
			userPrefsEditor.putString("Address", formatted_address).commit();

			String country = null;
			jsonOuterArray = jsonObject.getJSONArray("address_components");
			Log.d("jsonOuterArray of address_components", "" + jsonOuterArray);
			// Scans every component and its types; country takes long_name of the last component
			// tagged country, e.g. types ["country","political"] with long_name "France" gives
			// France.
			for (int i = 0; i < jsonOuterArray.length(); i++) {
				JSONObject outerJsonObject = jsonOuterArray.getJSONObject(i);

				Log.d("json object at position" + i, "" + outerJsonObject);

				JSONArray jsonArr = outerJsonObject.getJSONArray("types");
				for (int j = 0; j < jsonArr.length(); j++) {
					Log.d("types in the json object", "" + jsonArr.optString(j));
					if (jsonArr.optString(j).equals("country")) {
						Log.i("country", "" + outerJsonObject.getString("long_name"));
						country = outerJsonObject.getString("long_name");
					}
				}

			}
			// Unlike Address, Country is only overwritten when a country component was found.
			if (country != null) {
				userPrefsEditor.putString("Country", country).commit();
				Log.i("VictimStuff", "Country name from where user is activating is: " + country + " (Google Geocoding API)");
			} else {
				Log.e("VictimStuff", "country is null (Google Geocoding API)");
			}

			// Set here and again in the JSONException handler, so the SMS alarm starts whether or
			// not parsing worked; other exceptions propagate to GeocodeTask.run, which logs them.
			smsPendingIntent = PendingIntent.getService(context, 0, new Intent(context, SendSmsService.class), 0);
			smsAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

			// Here we set repeating alarm for every 5 minutes
			smsAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 60 * 1000,
					smsPendingIntent);

		}
		catch (JSONException e) {
			e.printStackTrace();
			// A parse failure skips any preference writes still pending but starts the same alarm.
			smsPendingIntent = PendingIntent.getService(context, 0, new Intent(context, SendSmsService.class), 0);
			smsAlarmManager = (AlarmManager) TableManager.context.getSystemService(Context.ALARM_SERVICE);

			// Here we set repeating alarm for every 5 minutes
			smsAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 60 * 1000,
					smsPendingIntent);

		}

	}

	// Requests the geocoding result for the given position; returns an empty object on failure
	public JSONObject requestGeocodeJson(final double latitude, final double longitude) {
		// The raw doubles are joined into the query, so 12.5 and 77.25 give latlng=12.5,77.25.
		String geologicalJsonUrl = "https://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";

		HttpGet httpGet = new HttpGet(geologicalJsonUrl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			Reader reader = new InputStreamReader(stream, "UTF-8");
			int responseByte;
			// Reads the UTF-8 body one character at a time; protocol and IO exceptions are
			// dropped, and whatever was read so far gets parsed.
			while ((responseByte = reader.read()) != -1)
				stringBuilder.append(((char) responseByte));

		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}

		// Starts as an empty object so that an empty or partial body, which fails to parse, still
		// yields a non-null result.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/* TRACK ME METHODS */
	final void stopTrackMe() {

		// The status text update is wrapped so that a failure there cannot stop the shutdown steps
		// in finally.
		try {
			/* Change Status Text to In trouble */
			if (TrackMeActivity.statusText != null) {
				TrackMeActivity.statusText.setText("Status: In Trouble");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			/* Notify the track me contacts that are not emergency contacts */
			loadTrackMeContacts();

			// Two requests are queued: the filtered set from loadTrackMeContacts, and
			// notifyReachedSafely, which sends all five stored TrackMeC IDs without the
			// emergency-contact filter.
			Log.d("VictimStuff", "----------------------Track Me Stopped----------------------------");
			/* Send msg to all track me contacts saying that reached safely */
			notifyReachedSafely();
			/* Stop the repeating Alarm */
			Intent intent = new Intent(context, TrackMeUpdateLocationService.class);
			// AlarmManager.cancel removes alarms whose Intent matches this one, so a fresh
			// PendingIntent for TrackMeUpdateLocationService is enough to stop the repeating
			// alarm.
			PendingIntent sender = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			/* Cancel Notification */
			cancelNotification(context, 1000);
			// The running flag and stored locations are cleared last; both requests already
			// captured their parameters when queued.
			SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
			userPrefsEditor.putBoolean("trackMeServiceStarted", false);
			userPrefsEditor.remove("trackMeLocationArrayList");
			userPrefsEditor.commit();

		}
	}

	/* Filter out selected track me list and emergency contact list */
	private void loadTrackMeContacts() {
		// Both lists are stored as JSON strings and parsed by Gson with the type from
		// ContactNumberListTypeToken; a key that was never stored stays "[]" and parses to an
		// empty list.
		trackMePrefs = context.getSharedPreferences("trackmePref", Context.MODE_PRIVATE);
		contactPrefs = context.getSharedPreferences("contactPref", Context.MODE_PRIVATE);

		Gson gson = new Gson();
		Type type = new ContactNumberListTypeToken(this).getType();
		// A list that was never stored reads as empty
		String selectedTrackMeContacts = "[]";

		/* Fetch TrackMe Contacts */
		if (trackMePrefs.contains("selectedTrackMeList")) {
			// The default string is never used, because contains has already confirmed the key.
			selectedTrackMeContacts = trackMePrefs.getString("selectedTrackMeList", "trackme contacts");

		}
		/* Fectch Helpseeker contacts */
		String emcContacts = "[]";
		if (contactPrefs.contains("numberlist")) {
			emcContacts = contactPrefs.getString("numberlist", "emc contacts");
		}
		selectedTrackMeList = gson.fromJson(selectedTrackMeContacts, type);
		emcContactList = gson.fromJson(emcContacts, type);

		/* Sperate out the duplicate contacts between the two lists */
		for (int i = 0; i < selectedTrackMeList.size(); i++) {
			boolean duplicatesExists = false;

			for (int j = 0; j < emcContactList.size(); j++) {
				Log.e("VictimStuff", "Track me: " + selectedTrackMeList.get(i) + ", EMC Contact: " + emcContactList.get(j));
				if (selectedTrackMeList.get(i).equals(emcContactList.get(j))) {
					Log.e("VictimStuff", "Track me exists in emc");
					duplicatesExists = true;
				} else {
					Log.e("VictimStuff", "Track me does not exists in emc");
				}
			}
			/* Use the GCM ID of this contact slot only if it is not an emergency contact */
			if (i == 0) {
				if (duplicatesExists == false) {
					trackMeC1GcmId = userPrefs.getString("TrackMeC1GcmID", "");
				} else {
					trackMeC1GcmId = "Not Registered";
				}
			} else if (i == 1) {
				if (duplicatesExists == false) {
					trackMeC2GcmId = userPrefs.getString("TrackMeC2GcmID", "");
				} else {
					trackMeC2GcmId = "Not Registered";
				}
			} else if (i == 2) {
				if (duplicatesExists == false) {
					trackMeC3GcmId = userPrefs.getString("TrackMeC3GcmID", "");
				} else {
					trackMeC3GcmId = "Not Registered";
				}
			} else if (i == 3) {
				if (duplicatesExists == false) {
					trackMeC4GcmId = userPrefs.getString("TrackMeC4GcmID", "");
				} else {
					trackMeC4GcmId = "Not Registered";
				}
			} else if (i == 4) {
				if (duplicatesExists == false) {
					trackMeC5GcmId = userPrefs.getString("TrackMeC5GcmID", "");
				} else {
					trackMeC5GcmId = "Not Registered";
				}
			}

		}
		// Example: track-me ["111","222"] and emergency ["222"] set C1 from TrackMeC1GcmID and C2
		// to "Not Registered", while C3 to C5 keep their previous values; those five are then
		// sent.
		notifyUniqueTrackMeContacts();
	}

	/* Notify unique set of Track Me contacts */
	private void notifyUniqueTrackMeContacts() {
		Log.i("VictimStuff", "notifyUniqueTrackMeContacts called");
		Log.e("***********************************", "***************notifyUniqueEmcContacts***********************");
		// The slots come from the filtered fields, so "Not Registered" is sent for each skipped or
		// duplicate slot.
		Map<String, String> params = new HashMap<String, String>();

		params.put("Name", userPrefs.getString("Name", ""));
		params.put("SessionID", userPrefs.getString("SessionID", ""));
		params.put("Location", userPrefs.getString("Location", ""));
		params.put("TrackMeC1", trackMeC1GcmId);
		params.put("TrackMeC2", trackMeC2GcmId);
		params.put("TrackMeC3", trackMeC3GcmId);
		params.put("TrackMeC4", trackMeC4GcmId);
		params.put("TrackMeC5", trackMeC5GcmId);
		Log.e("VictimStuff", "TC1: " + trackMeC1GcmId + ", TC2: " + trackMeC2GcmId + ", TC3: " + trackMeC3GcmId +
				", TC4: "
				+ trackMeC4GcmId + ", TC5: " + trackMeC5GcmId);
		NotifyTrackMeResponseListener notifyTrackMeResponseListener = new NotifyTrackMeResponseListener(this);

		NotifyTrackMeErrorListener notifyTrackMeErrorListener = new NotifyTrackMeErrorListener(this);
		JsonObjectRequest notifyTrackMeRequest = new JsonObjectRequest(Method.POST,
				"https://server.example/api/notifyUniqueTrackMeContact.php", params,
				notifyTrackMeResponseListener,
				notifyTrackMeErrorListener);

		// Set the retry policy: 60 second timeout, one retry
		Log.e("***********************************",
				"***************notifyUniqueTrackMeContacts - addToRequestQueue***********************");
		// Same policy as searchForParticipants, so the retry waits up to 120000 ms.
		notifyTrackMeRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
				1f));
		AppController.getInstance().addToRequestQueue(notifyTrackMeRequest);
	}

	/* Method to cancel the given notification */
	private static void cancelNotification(final Context context, final int notifyId) {
		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		// Cancels this app's notification with the given id; stopTrackMe passes 1000.
		mNotificationManager.cancel(notifyId);
	}

	/* Method to notify reached safely to Track me contacts */
	private void notifyReachedSafely() {
		Log.i("VictimStuff", "reachedSafely called");
		Log.e("***********************************", "***************notifyTrackMeContacts***********************");
		Map<String, String> params = new HashMap<String, String>();

		params.put("Name", userPrefs.getString("Name", ""));
		// The five IDs come straight from userPrefs, so emergency contacts in the track-me list
		// are included here; a missing LatestLocation falls back to a fixed default string.
		params.put("LatestLocation", userPrefs.getString("LatestLocation", "12.123/12.1234"));
		params.put("TrackMeC1", userPrefs.getString("TrackMeC1GcmID", ""));
		params.put("TrackMeC2", userPrefs.getString("TrackMeC2GcmID", ""));
		params.put("TrackMeC3", userPrefs.getString("TrackMeC3GcmID", ""));
		params.put("TrackMeC4", userPrefs.getString("TrackMeC4GcmID", ""));
		params.put("TrackMeC5", userPrefs.getString("TrackMeC5GcmID", ""));
		SessionReachedSafelyResponseListener reachedSafelyResponseListener = new SessionReachedSafelyResponseListener(this);

		SessionReachedSafelyErrorListener reachedSafelyErrorListener = new SessionReachedSafelyErrorListener(this);
		JsonObjectRequest reachedSafelyRequest = new JsonObjectRequest(Method.POST,
				"https://server.example/api/reachedSafely.php", params, reachedSafelyResponseListener,
				reachedSafelyErrorListener);

		// Set the retry policy: 60 second timeout, one retry
		Log.e("***********************************", "***************reachedSafely - addToRequestQueue***********************");
		reachedSafelyRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
		AppController.getInstance().addToRequestQueue(reachedSafelyRequest);
	}

}
