/*
 * Sends the emergency text to the user's saved contacts each time the service is started while
 * userInTrouble is set in the userInfo preferences. onStartCommand copies the Gson list from
 * contactPref into the keys Contact1 to Contact5 and hands each usable number to sendEmergencySms.
 * That method either texts the number directly through SmsManager or, for a +91 country code,
 * makes one Volley POST through sendFreeSms that carries all five contacts. The static runCount
 * stops sending after 12 runs, onDestroy sets the status text from that count, and each start ends
 * with stopSelf.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendSmsService extends Service {

	private SharedPreferences userPrefs;
	private SharedPreferences contactPrefs;
	/**
	 * Lets only the first contact of a run trigger the +91 server request; onStartCommand resets
	 * it before each run.
	 */
	boolean freeSmsSent = false;
	/**
	 * Replaced by loadContacts with the list Gson parses, so it holds the last loaded list rather
	 * than a growing one.
	 */
	ArrayList<String> contactList =new ArrayList<String>();
	// Counts how many times the emergency sms have been sent.
	public static int runCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Always load the shared preferences object
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		contactPrefs = getSharedPreferences("contactPref", Context.MODE_PRIVATE);

		if (userPrefs.getBoolean("userInTrouble", false)) {

			// Within this class runCount is only incremented, so the values 0 through 11 pass here
			// (12 runs) and later starts send nothing.
			if (runCount != 12) {  //Number of sms to be sent -1
				
				//Clear old contacts
				SharedPreferences.Editor editor = userPrefs.edit();
				// Removing all five keys first keeps a shorter list from leaving an old number
				// behind; a list of two leaves Contact3 to Contact5 unset.
				editor.remove("Contact1");
				editor.remove("Contact2");
				editor.remove("Contact3");
				editor.remove("Contact4");
				editor.remove("Contact5");
				editor.commit();
				
				//Load Contacts from Contact List and set it to userPrefs
				List<String> list = loadContacts();
				// Keys are numbered from 1, so list index 0 becomes Contact1; only Contact1 to
				// Contact5 are read back, so entries past the fifth get no message.
				int count=1;
				for(int z=0; z<list.size(); z++){
				   SharedPreferences.Editor ed	    = userPrefs.edit();
				   ed.putString("Contact"+count, list.get(z));
				   ed.commit();
				   count++;
				 }

				Logger.logDebug("SendSmsService",
						"SendSmsService: Service Started");

				String contact1 = userPrefs.getString("Contact1", "");
				String contact2 = userPrefs.getString("Contact2", "");
				String contact3 = userPrefs.getString("Contact3", "");
				String contact4 = userPrefs.getString("Contact4", "");
				String contact5 = userPrefs.getString("Contact5", "");

				Log.d("Initial Contacts", contact1+","+contact2+","+contact3);

				freeSmsSent = false;
				// Unset keys come back as the empty string, and this length check also skips any
				// value of two characters or fewer.
				if (contact1 != null && contact1.length() > 2) {
					sendEmergencySms(contact1);
				}
				if (contact2 != null && contact2.length() > 2) {
					sendEmergencySms(contact2);
				}
				if (contact3 != null && contact3.length() > 2) {
					sendEmergencySms(contact3);
				}
				if (contact4 != null && contact4.length() > 2) {
					sendEmergencySms(contact4);
				}
				if (contact5 != null && contact5.length() > 2) {
					sendEmergencySms(contact5);
				}

				if (VictimMapStatusViews.smsText != null) {
					VictimMapStatusViews.smsText
							.setText("Sending sms to emergency contact");
				}

				// Counted once per run, not per contact: texting three contacts still adds one.
				runCount++;
				Log.e("Number of sms sent", runCount + "");

			}
		}
		// We don't want this service to continue running, so we tell the system
		// to stop it.
		stopSelf();
		// Not sticky, so the system does not restart the service after killing it; each send needs
		// a new startService call.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// After the last of the 12 runs the "no longer sent" text replaces the success text.
		if (runCount != 12) {
			// The text is changed, and the SmsSentNotifier thread started, only when the status
			// view exists.
			if (VictimMapStatusViews.smsText != null) {
				VictimMapStatusViews.smsText.setText("Sms sent to emergency contacts!");
				new Thread(new SmsSentNotifier(this)).start();
			}
		} else {
			if (VictimMapStatusViews.smsText != null) {
				VictimMapStatusViews.smsText
						.setText("Sms to Emergency contact\nwill no longer be sent.");
			}
		}
		super.onDestroy();
	}

	/**
	 * Builds the text from the stored Name and, when the stored Address is longer than two
	 * characters, a Location line; with no Name and an empty Address it reads "The owner of this
	 * number is in trouble and needs your help!" and then the sign-off.
	 */
	protected void sendEmergencySms(String contact) {
		String smsMessage = null;
		String address = userPrefs.getString("Address", "");
		if (address.length() > 2) {
			smsMessage = userPrefs.getString("Name", "The owner of this number")
					+ " is in trouble and needs your help!\n" + "Location: "
					+ address + "\n--StaySecure--";
		} else {
			smsMessage = userPrefs.getString("Name",
					"The owner of this number")
					+ " is in trouble and needs your help!\n--StaySecure--";
		}

		// For +91 numbers the server sends one sms to all contacts at once
		if(userPrefs.getString("countrycode", "").equals("+91")) {
			// Every contact of a run reaches this branch, but only the first sends, because
			// sendFreeSms reads all five Contact keys itself.
			if (!freeSmsSent) {
				sendFreeSms(smsMessage);
				freeSmsSent = true;
				Log.i("Sending free sms", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
			}
		} else {
			// Outside +91 each contact gets its own message with no sent or delivery intents, so
			// reaching the toast means only that the call did not throw.
			try {
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(contact, null, smsMessage, null, null);
				Logger.logDebug("SendSmsService", "Telephony Sms Sent");
				Toaster.showToast(this, "Telephony Sms sent!");
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"SMS faild, please try again.", Toast.LENGTH_LONG).show();
				if (VictimMapStatusViews.smsText != null) {
					VictimMapStatusViews.smsText
							.setText("Problem sending SMS "
									+ " to emergency contacts !\nRetrying...");
				}
				// stopSelf only asks for the stop; the running onStartCommand still goes on to the
				// remaining contacts.
				stopSelf();
				e.printStackTrace();
			}
		}
	}

	public void sendFreeSms(String message) {
		Logger.logDebug("SendSmsService", "Sending free sms");
		String sendingFreeSms = getString(R.string.sendingfreesms);
		// The server gets contacts as C1 to C5, with empty strings for unset slots, plus the full
		// text as msg.
		Map<String, String> sendFreeSmsMap = new HashMap<String, String>();
		sendFreeSmsMap.put("C1", userPrefs.getString("Contact1", ""));
		sendFreeSmsMap.put("C2", userPrefs.getString("Contact2", ""));
		sendFreeSmsMap.put("C3", userPrefs.getString("Contact3", ""));
		sendFreeSmsMap.put("C4", userPrefs.getString("Contact4", ""));
		sendFreeSmsMap.put("C5", userPrefs.getString("Contact5", ""));
		sendFreeSmsMap.put("msg", message);
		Log.e("Contacts", userPrefs.getString("Contact1", "")+","+userPrefs.getString("Contact2", "")+","+userPrefs.getString("Contact3", ""));
		JsonObjectRequest sendFreeSmsJsonReq = new JsonObjectRequest(
				Method.POST, sendingFreeSms, sendFreeSmsMap,
				new SendSmsSuccessListener(this), new SendSmsErrorListener(this));
		// Each attempt waits 60000 ms, there is one retry, and the 1.0 multiplier keeps the
		// retry's timeout unchanged.
		sendFreeSmsJsonReq
				.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
						60000, 1, 1.0f));
		AppController.getInstance().addToRequestQueue(sendFreeSmsJsonReq);
	}

	/**
	 * Appends the Volley error's text to the given message before logging it under this service's
	 * tag.
	 */
	final void logSmsError(com.android.volley.VolleyError error, String message) {
		message += ": " + error.toString();
		Logger.logDebug("SendSmsService", message);
	}

	private List<String> loadContacts() {
		Gson gson = new Gson();
		Type type = new EmergencyNumberListTypeToken(this).getType();
	    // With no stored numberlist the empty JSON array yields an empty list, so every Contact
	    // key stays unset and no message goes out.
	    String json = contactPrefs.getString("numberlist", "[]");

	    contactList = gson.fromJson(json, type);
	    for(String n: contactList){
	    	Log.d("SendSmsService", n);
	    }

		return contactList;
	}
}
