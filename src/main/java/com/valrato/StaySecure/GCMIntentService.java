/*
 * Receives Google Cloud Messaging callbacks and turns each one into stored state, notifications,
 * broadcasts or Volley requests. onMessage dispatches on the first extra key it finds, checked in
 * a fixed order, and splits that key's slash-separated payload into fields. The three static
 * preference handles are shared by every helper below. onMessage assigns all three on each
 * message, while onRegistered assigns only userInfoPrefs, so the helpers that read victimPrefs or
 * usersPrefs depend on onMessage having run in this process. Notification id 0 is shared by three
 * notifications, so each replaces the others; id 999 carries the track-me notifications, and id
 * 997 carries safety tips.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request.Method;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each callback runs with the Context that GCMBaseIntentService passes in, but several calls also
 * use this service as a Context, for example getSystemService, sendBroadcast and startActivity.
 */
public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

	/**
	 * Holds the user's own state: role flags such as userIsParticipant and userIsEmergencyContact,
	 * the SimID and GcmRegID used in server requests, the track-me path and the safety message
	 * list.
	 */
	private static SharedPreferences userInfoPrefs;
	/**
	 * Holds the current victim's name, session id, latitude (key VictimLocation), longitude (key
	 * VictimLongitude) and optional image, written by the contactInTrouble and victimLocation
	 * branches.
	 */
	private static SharedPreferences victimPrefs;
	/**
	 * Holds the JSON list of tracked users under the key "Users", written only by
	 * updateUserLocation when a new name arrives.
	 */
	private static SharedPreferences usersPrefs;
	private static String cachedText = "";
	
	
	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i("GCMBaseIntentService", "Device registered: regId = " + regId);
		// Assigned here because onMessage may not have run yet in this process, and the lines
		// below read and write this handle.
		userInfoPrefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		DisplayMessageBroadcaster.sendDisplayMessage(context, "Your device registred with GCM");
		String countrycode,number,simid;
		// TELEPHONY_SERVICE is fetched from the service itself; the network country ISO is passed
		// through CountryResolver.resolve before it is stored.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		countrycode=CountryResolver.resolve(tm.getNetworkCountryIso());
		simid=tm.getSimSerialNumber();
		// The SIM id, country and registration id are committed before DeviceRegistrar.register,
		// which then reads SimID and Country back from the same preferences, so both arguments
		// equal the values written here.
		SharedPreferences.Editor _editor = userInfoPrefs.edit();
		_editor.putString("SimID", simid);
		_editor.putString("Country", countrycode);
		_editor.putString("GcmRegID", regId);
		_editor.commit();	
        // The phone number is the stored "countrycode" value joined directly to "Number" with no
        // separator; it reads "countrycode", not the "Country" key written above. A missing key
        // adds nothing, so with neither stored the number is empty.
        number=userInfoPrefs.getString("countrycode", "")+userInfoPrefs.getString("Number", "");
        Logger.logDebug("GCMBaseIntentService", "Simid [Before registration]: "+simid);
		Logger.logDebug("GCMBaseIntentService", "Country [Before registration]: "+countrycode);
		// An IOException from registration is only printed. The registration id is already
		// committed above, so the local preferences keep it either way.
		try
		{
		DeviceRegistrar.register(context, userInfoPrefs.getString("Name", ""), number,userInfoPrefs.getString("SimID", ""),userInfoPrefs.getString("Country", ""),regId);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
	}

	/**
	 * Method called on device un-registred
	 * */
	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i("GCMBaseIntentService", "Device unregistered");
		DisplayMessageBroadcaster.sendDisplayMessage(context, getString(R.string.gcm_unregistered));
		try
		{
		// Failure to unregister is only printed; nothing in this method changes local preferences.
		DeviceRegistrar.unregister(context, regId);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The wake lock taken here is released after the if-else chain, so the whole dispatch runs
		// while it is held.
		WakeLockHelper.acquireWakeLock(context);
		// All three handles are reassigned on every message, so helpers called later in this
		// process see the preferences opened here.
		userInfoPrefs = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		victimPrefs = this.getSharedPreferences("victimInfo", Context.MODE_PRIVATE);
		usersPrefs = this.getSharedPreferences("users", Context.MODE_PRIVATE);
		
		Log.i("GCMBaseIntentService", "Received message");
		
		// Checking the content of the GCM message received.
		if(intent.getExtras().getString("registration") != null) {	
			String message = intent.getExtras().getString("registration");
			showMainNotification(context, message);
		}
		else if(intent.getExtras().getString("profilePicSaved") != null) {
			String message = intent.getExtras().getString("profilePicSaved");
			showMainNotification(context, message);
		}
		else if(intent.getExtras().getString("contactsUpdated") != null) {
			intent.getExtras().getString("contactsUpdated");
		}
		else if(intent.getExtras().getString("contactInTrouble") != null){
			
			// The alert is taken only when the user is neither in trouble nor already an emergency
			// contact. A second contactInTrouble therefore does nothing until victimSaved clears
			// userIsEmergencyContact.
			if(!userInfoPrefs.getBoolean("userInTrouble", false) && !userInfoPrefs.getBoolean("userIsEmergencyContact", false)){
				//Delete user as participant from previous victim if present
				if(userInfoPrefs.getBoolean("userIsParticipant", false)){
					// Must run before the victim fields are overwritten below: deleteParticipant
					// builds its request from victimPrefs, so it still names the previous victim.
					deleteParticipant();
				}
				
				if(UserIsParticipantActivity.participantMarkers != null)
					UserIsParticipantActivity.participantMarkers.clear();

				/* The user can be participant or EMC. For emergency contact, the content of GCM message is as follows.
				   EMC: Victim's name/Victim's sessionID/Latitude/Longitude/Image/ */
				
				Logger.logInfo("GCMBaseIntentService", "User is EMC of Victim");
				String message = intent.getExtras().getString("contactInTrouble");
				try{
					// Expected format is name/sessionID/lat/lng/image. String.split drops trailing
					// empty fields unless given the limit -1, so "N/S/12.5/77.6/" keeps its empty image.
					String[] temp = message.split("/", -1);
					// These three flags are committed before any field of temp is read. A message
					// with fewer than five fields still leaves them set, with the old victim
					// details unchanged; the exception is then caught below.
					SharedPreferences.Editor _editor = userInfoPrefs.edit();
					_editor.putBoolean("userIsEmergencyContact", true);
					_editor.putBoolean("emcOfVictim", true);
					_editor.putBoolean("victimInTrouble", true);
					_editor.commit();
					
					_editor = victimPrefs.edit();
				 	// VictimLocation stores the latitude and VictimLongitude stores the longitude,
				 	// both as the raw strings from the message.
				 	_editor.putString("VictimName", temp[0]);
					_editor.putString("VictimSessionID", temp[1]);
					_editor.putString("VictimLocation", temp[2]);
					_editor.putString("VictimLongitude", temp[3]);
					// The image is stored only when longer than two characters; otherwise any earlier
					// VictimImage is removed.
					if(temp[4] != null && temp[4].length() > 2)
						_editor.putString("VictimImage", temp[4]);
					else
						_editor.remove("VictimImage");
					_editor.commit();
						
					// The name is read back from victimPrefs just after the commit, so it equals
					// temp[0].
					showParticipationCheckNotification(context, victimPrefs.getString("VictimName", "") + " is in trouble");	
					
					//Resetting messages and tracked users on receiving new GCM message
					if(AppController.messages != null && AppController.trackedUsers != null){	
						AppController.messages.clear();
						AppController.trackedUsers.clear();
					}	
				}catch(ArrayIndexOutOfBoundsException aie){
					aie.printStackTrace();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		} 
		
		else if(intent.getExtras().getString("victimLocation") != null) {
			
			// This branch differs from contactInTrouble: it is skipped when the user is already a
			// participant, rather than when the user is already an emergency contact.
			if(!userInfoPrefs.getBoolean("userInTrouble", false) && !userInfoPrefs.getBoolean("userIsParticipant", false)){	
				//Delete existing marker on map
				if(UserIsParticipantActivity.participantMarkers != null)
					UserIsParticipantActivity.participantMarkers.clear();
	
			/* The user can be participant or EMC. For participant, the content of GCM message is as follows.
   			   Participant: Victim's name/Victim's sessionID/Latitude/Longitude/Image/ */
				
				String message = intent.getExtras().getString("victimLocation");
				// The split happens outside the try so temp is still in scope for the range check
				// below. With fewer than four fields, that check throws and is caught there.
				// The limit -1 keeps an empty trailing image field.
				String[] temp = message.split("/", -1);
				Logger.logInfo("GCMBaseIntentService", message);	
				try{
			
					//Updating victim information in shared preferences
					SharedPreferences.Editor _editor = userInfoPrefs.edit();
					// Only victimInTrouble is set here. Becoming a participant is left to whatever
					// follows the range check.
					_editor.putBoolean("victimInTrouble", true);
					_editor.commit();
						
					_editor = victimPrefs.edit();
					_editor.putString("VictimName", temp[0]);
					_editor.putString("VictimSessionID", temp[1]);
					_editor.putString("VictimLocation", temp[2]);
					_editor.putString("VictimLongitude", temp[3]);
					if(temp[4] != null && temp[4].length() > 2)
						_editor.putString("VictimImage", temp[4]);
					else
						_editor.remove("VictimImage");
					_editor.commit();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				Logger.logInfo("GCMBaseIntentService", "Checking if in range");
				try{
					// The check gets the latitude and longitude strings exactly as stored above. A
					// message with fewer than four fields throws before the checker is built.
					new VictimLocationChecker(context, temp[2], temp[3]);
				}catch(ArrayIndexOutOfBoundsException aie){
					aie.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				//Resetting messages and tracked users on receiving new GCM message
				if(AppController.messages != null && AppController.trackedUsers != null){	
					AppController.messages.clear();
					AppController.trackedUsers.clear();
				}
				// The markers are cleared again after the checker has been constructed and the
				// lists have been reset.
				if(UserIsParticipantActivity.participantMarkers != null)
					UserIsParticipantActivity.participantMarkers.clear();
			}
		} 
					
		else if(intent.getExtras().getString("msg") != null) {
			String message1 = intent.getExtras().getString("msg");
			
			// An explicit broadcast to MyMessageReceiver only, carrying the payload unchanged
			// under the extra "message".
			Intent messageIntent = new Intent(this, MyMessageReceiver.class);
			messageIntent.putExtra("message", message1);
			
			sendBroadcast(messageIntent);
		}
		
		else if(intent.getExtras().getString("victimSaved") != null) {
			// The location service is stopped first, so it no longer runs while the participant
			// and contact state is reset below.
			stopService(new Intent(this.getApplicationContext(), StaySecureLocationService.class));	
			String message = intent.getExtras().getString("victimSaved");
			showVictimSavedNotification(context, message);	
			
			//Resetting participant and emergency contact state
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			_editor.putBoolean("userIsParticipant", false);
			_editor.putBoolean("userIsEmergencyContact", false);
			_editor.putBoolean("victimInTrouble", false);
			_editor.remove("MessagesArrayList");
			_editor.remove("numNewMsg");
			_editor.putBoolean("servicesStarted", false);
			_editor.remove("servicesStarted");
			_editor.commit();	
			
			try{
				Log.e("************", "***************");
				// The Volley request is only queued here; its result reaches
				// DeleteParticipantInContextListener or the error listener later, after this
				// branch has already gone on to cancel the alarms.
				deleteParticipantInContext(context);
				
				//Cancelling the scheduled location, tracking and marker services
				Intent intent1 = new Intent(getApplicationContext(), LocationUpdateService.class);
				PendingIntent pintent=PendingIntent.getService(getApplicationContext(), 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
				alarm.cancel(pintent);        
				
				intent1 = new Intent(getApplicationContext(), TrackingUser.class);
				pintent=PendingIntent.getService(getApplicationContext(), 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
				alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
				alarm.cancel(pintent);
				
				intent1 = new Intent(getApplicationContext(), UpdateMarkerService.class);
				pintent=PendingIntent.getService(getApplicationContext(), 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
				alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
				alarm.cancel(pintent);
				
				// This commit repeats the participant reset above and runs only if the request and
				// all three cancels completed without an exception.
				_editor = userInfoPrefs.edit();
				_editor.putBoolean("userIsParticipant", false);
				_editor.remove("MessagesArrayList");
				_editor.remove("numNewMsg");
				_editor.putBoolean("servicesStarted", false);
				_editor.remove("servicesStarted");
				_editor.commit();	
			}catch(Exception e){
				e.printStackTrace();
				Log.e("###################************", "################***************");
				Intent i = new Intent(context, UserIsParticipantActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			
		} else if(intent.getExtras().getString("locationUpdate") != null) {
			
			try{
				String message = intent.getExtras().getString("locationUpdate");
				// Format is name/latitude/longitude, for example "N/12.5/77.6" splits to three
				// fields. With fewer fields, temp[2] throws in the log line and the catch below
				// ends the branch.
				String[] temp = message.split("/");
				Logger.logInfo("GCMBaseIntentService", "User: " + temp[0] + "Lat: " + temp[1] + "Lng: " + temp[2]);
				
				// When the user is a participant and the sender is the stored victim, only the
				// victim's coordinates in victimPrefs are replaced. Any other sender goes to the
				// in-memory tracked-user list instead.
				if(userInfoPrefs.getBoolean("userIsParticipant", false) && victimPrefs.getString("VictimName", "").equals(temp[0])){
					Logger.logDebug("GCMBaseIntentService", "GCMBaseIntentService: User is Victim..............");		
					Log.e("GCMBaseIntentService", "Victims previous location:"+ victimPrefs.getString("VictimLocation", "")+", "+victimPrefs.getString("VictimLongitude", ""));		
					SharedPreferences.Editor _editor = victimPrefs.edit();
					_editor.putString("VictimLocation", temp[1]);
					_editor.putString("VictimLongitude", temp[2]);
					_editor.commit();
					Log.e("GCMBaseIntentService", "Victims current location:"+ victimPrefs.getString("VictimLocation", "")+", "+victimPrefs.getString("VictimLongitude", ""));

				}
				else{
					Logger.logDebug("GCMBaseIntentService", "GCMBaseIntentService: User is Participant..............");
				updateUserLocation(context, temp);
				}
					
				}catch(ArrayIndexOutOfBoundsException aie){
					aie.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		
		else if(intent.getExtras().getString("trackMeRequest") != null){
			try{
				// Format is id/latitude/longitude/address/gcmId. A split without a limit drops
				// trailing empty fields, so an empty gcmId leaves four fields and arr[4] throws
				// into the catch below, before anything is stored.
				String arr[]=intent.getExtras().getString("trackMeRequest").split("/");
				String trackMeID=arr[0];
				Double lat=Double.parseDouble(arr[1]);
				Double lng=Double.parseDouble(arr[2]);
				String destinationAdd=arr[3];
				String trackMeVictimGcmID=arr[4];
				Log.e("trackMeVictimGcmID", trackMeVictimGcmID);

				// Starts a new path holding just the request's point. appendTrackMeLocation later
				// adds each trackMeUpdate point to it.
				resetTrackMeLocation(new LatLng(lat,lng));
				SharedPreferences.Editor _editor = userInfoPrefs.edit();
				// Stored as the Double values joined by "/", so latitude 12.5 and longitude 77.6
				// become "12.5/77.6".
				_editor.putString("LatestLocation", lat+"/"+lng);
				_editor.putString("trackMeVictimGCMID", trackMeVictimGcmID);
				_editor.commit();
				
				Log.i("GCMBaseIntentService", "trackMe request: trackmeid: "+ trackMeID+ ", lat: "+lat+", lng: "+lng);
				// Posted with id 999 as an ongoing notification; trackMeEnded cancels it.
				showTrackMeNotification(this, destinationAdd+": Track me till I reach my destination");
			}catch(ArrayIndexOutOfBoundsException aie){
				aie.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		else if(intent.getExtras().getString("trackMeUpdate") != null){
			try{
				String arr[]=intent.getExtras().getString("trackMeUpdate").split("/");
				Double lat=Double.parseDouble(arr[0]);
				Double lng=Double.parseDouble(arr[1]);
				// The point is added to the saved path before LatestLocation is overwritten, and
				// an open TrackMeActivity is sent the same point live.
				appendTrackMeLocation(new LatLng(lat,lng));
				SharedPreferences.Editor _editor = userInfoPrefs.edit();
				_editor.putString("LatestLocation", lat+"/"+lng);
				_editor.commit();
				Log.i("GCMBaseIntentService", "trackMeUpdate: "+lat+", "+lng);
				// pathUpdater is a static field, so this test keeps the update from failing when
				// no track-me screen has set it.
				if(TrackMeActivity.pathUpdater != null)
					TrackMeActivity.pathUpdater.dispatchLocation(new LatLng(lat,lng));
			}catch(ArrayIndexOutOfBoundsException aie){
				aie.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		else if(intent.getExtras().getString("trackMeEnded") != null){
			
			// Set to "" outside the try, so a payload that fails to parse still reaches the
			// notification below, whose text then starts with ": ".
			String destinationAddress="";
			try{
				String arr[]=intent.getExtras().getString("trackMeEnded").split("/");
				destinationAddress=arr[0];
				Double lat=Double.parseDouble(arr[1]);
				Double lng=Double.parseDouble(arr[2]);
				SharedPreferences.Editor _editor = userInfoPrefs.edit();
				_editor.putString("LatestLocation", lat+"/"+lng);
				_editor.commit();
				Log.i("GCMBaseIntentService", "trackMeEnded: "+lat+", "+lng);
				}catch(ArrayIndexOutOfBoundsException aie){
					aie.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			
			try{	
			// Removes the ongoing track-me notification. The status notification below reuses id
			// 999 but can be swiped away.
			cancelNotification(context,999);
			showStatusNotification(context, destinationAddress+": I reached my destination.");
			if(TrackMeActivity.statusText!=null) 
				TrackMeActivity.statusText.setText("Status: Reached Safely");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		
		}
		else if(intent.getExtras().getString("trackMeActive") != null) {
			
			Log.d("trackMeVictimGcmID", "trackMeActive");
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			// Active, UnActive and Quit are set so that exactly one is true. The three branches
			// differ only in which flag that is and in their log text.
			_editor.putBoolean("Active", true);
			_editor.putBoolean("UnActive", false);
			_editor.putBoolean("Quit", false);
			// The tracker number comes from a separate "TrackerNumber" extra, not from the
			// trackMeActive payload.
			_editor.putString("trackerNumber", intent.getExtras().getString("TrackerNumber"));
			_editor.commit();
			Log.d("trackMeVictimGcmID",  userInfoPrefs.getString("trackerNumber", ""));
			
			// An implicit broadcast with a custom action: any receiver registered for that action
			// rereads the tracker flags just committed.
			Intent intent1 = new Intent("com.valrato.staysecure.updateTrackerStatus");
			sendBroadcast(intent1);
		}
		
		else if(intent.getExtras().getString("trackMeUnActive") != null) {
			
			Log.d("trackMeVictimGcmID", "trackMeUnActive");
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			_editor.putBoolean("UnActive", true);
			_editor.putBoolean("Active", false);
			_editor.putBoolean("Quit", false);
			_editor.putString("trackerNumber", intent.getExtras().getString("TrackerNumber"));
			_editor.commit();
			Log.d("trackMeVictimGcmID",  userInfoPrefs.getString("trackerNumber", ""));
			
			Intent intent1 = new Intent("com.valrato.staysecure.updateTrackerStatus");
			sendBroadcast(intent1);	
			
		} 
		
		else if(intent.getExtras().getString("trackMeQuit") != null) {
			
			Log.d("trackMeVictimGcmID", "trackMeQuit");
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			_editor.putBoolean("Quit", true);
			_editor.putBoolean("Active", false);
			_editor.putBoolean("UnActive", false);
			_editor.putString("trackerNumber", intent.getExtras().getString("TrackerNumber"));
			_editor.commit();
			Log.d("trackMeVictimGcmID",  userInfoPrefs.getString("trackerNumber", ""));
			
			Intent intent1 = new Intent("com.valrato.staysecure.updateTrackerStatus");
			sendBroadcast(intent1);		
		
		}
		else if(intent.getExtras().getString("safetytips") != null){
			// Format is title/time/message; the limit 3 keeps any "/" inside the message.
			// Fewer than three fields throws here, outside any try, so WakeLockHelper.releaseWakeLock is not
			// reached.
			String arr[]=intent.getExtras().getString("safetytips").split("/", 3);
			String title=arr[0];
			String time=arr[1];
			String message=arr[2];
			
			// The stored list is copied field by field into a new list, and the new tip is
			// appended last, so the saved JSON holds every tip in the order received, oldest
			// first.
			List<SafetyMessage> messages = new ArrayList<SafetyMessage>();
			if(userInfoPrefs.contains("safetyMessages")){
				// If the stored JSON fails to parse, the exception is printed and the list keeps
				// only the entries copied so far, so the saved list can lose earlier tips.
				try{
					Type type = new GcmMessageListTypeToken(this).getType();
					com.google.gson.Gson gson = new com.google.gson.Gson();
					List<SafetyMessage> storedMessages = gson.fromJson(userInfoPrefs.getString("safetyMessages", ""), type);
					
					for(int i=0; i<storedMessages.size(); i++){
						SafetyMessage me = storedMessages.get(i);
						System.out.println(message);
						SafetyMessage meClone = new SafetyMessage();
						meClone.setTitle(me.getTitle());
						meClone.setTimestamp(me.getTimestamp());
						meClone.setMessage(me.getMessage());
						messages.add(meClone);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			SafetyMessage me = new SafetyMessage();
			me.setTitle(title);
			me.setTimestamp(time);
			me.setMessage(message);
			
			messages.add(me);	
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String json1 = gson.toJson(messages);
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			_editor.putString("safetyMessages", json1);
			_editor.commit();
			
			// Posted under id 997, so it does not replace the id 0 or id 999 notifications.
			showSafetyTipNotification(context, "This week safety tip");
		}
		WakeLockHelper.releaseWakeLock();
	}
	
	/**
	 * Reads the saved path, appends the point and writes the whole list back. With no saved path,
	 * the empty default parses to null in Gson, size() throws, and the catch leaves the preference
	 * unchanged; a trackMeRequest must first seed the list through resetTrackMeLocation.
	 */
	private void appendTrackMeLocation(LatLng lt)
	{
		List<LatLng> list = new ArrayList<LatLng>();
		try{
			Type type = new LatLngListTypeToken(this).getType();
		
			com.google.gson.Gson gson = new com.google.gson.Gson();
			List<LatLng> storedList = gson.fromJson(userInfoPrefs.getString("trackMeLocationArrayList", ""), type);  
			for(int i=0; i<storedList.size(); i++){
				LatLng ltz = storedList.get(i);
				System.out.println(ltz);
				list.add(ltz);
			}
			list.add(lt);
			String json1 = gson.toJson(list);
			SharedPreferences.Editor _editor = userInfoPrefs.edit();
			_editor.putString("trackMeLocationArrayList", json1);
			_editor.commit();
			System.out.println(json1);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Replaces any saved path with a one-element list holding this point. It uses userInfoPrefs
	 * without assigning it, so onMessage or onRegistered must have run first.
	 */
	private void resetTrackMeLocation(LatLng lt)
	{
		List<LatLng> list = new ArrayList<LatLng>();
		list.add(lt);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json1 = gson.toJson(list);
		SharedPreferences.Editor _editor = userInfoPrefs.edit();
		_editor.putString("trackMeLocationArrayList", json1);
		_editor.commit();
		System.out.println(json1);
	}
	
	/**
	 * Builds the same four POST parameters as deleteParticipant from the current victim and user
	 * preferences, and queues the request through the shared AppController queue. It differs by
	 * reading the URL through the given context and by passing that context to its error listener.
	 */
	public void deleteParticipantInContext(Context context){
		
		String postDeleteUrl = context.getString(R.string.deleteparticipant);
	
		Map<String,String> params = new HashMap<String,String>();
		params.put("VictimName", victimPrefs.getString("VictimName", ""));
		params.put("VictimSessionID", victimPrefs.getString("VictimSessionID", ""));
		params.put("SimID", userInfoPrefs.getString("SimID", ""));
		params.put("GcmRegID", userInfoPrefs.getString("GcmRegID", ""));
		JsonObjectRequest deleteParticipantRequest = 
				new JsonObjectRequest(Method.POST, postDeleteUrl, params, new DeleteParticipantInContextListener(this), new DeleteParticipantInContextErrorListener(this, context));
		AppController.getInstance().addToRequestQueue(deleteParticipantRequest);
	
	}
	
	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void showMainNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,0);

		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Id 0 is also used by the victim-saved and participation-check notifications, so
		// whichever is posted last replaces the others.
		nm.notify(0, notification);
	}
	
/**
 * Built the same way as showMainNotification, with the same MainActivity target and id 0; only the
 * callers differ.
 */
private static void showVictimSavedNotification(Context context, String message) {
		
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,0);

		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(0, notification);
	}
	
	/**
	 * Issues a notification that opens the participation check
	 */
	private static void showParticipationCheckNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, ParticipationCheck.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(0, notification);
		
	}
	
	private static void showSafetyTipNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// PendingIntent matching ignores extras, so request code 997 keeps this one apart from
		// the MainActivity PendingIntent with request code 0 that the other notifications use.
		notificationIntent.putExtra("FromSafetyNotification", true);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent intent = PendingIntent.getActivity(context, 997, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The notification id matches the PendingIntent request code 997.
		nm.notify(997, notification);
		
	}
	
	/**
	 * Issues an ongoing notification that opens the track me screen
	 */
	private static void showTrackMeNotification(Context context, String message) {
		
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, TrackMeActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification;
		notification = new NotificationCompat.Builder(context).setTicker(message)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(title)
		.setAutoCancel(false)
		.setOngoing(true)
		.setContentIntent(intent)
		.setContentText(message)
		.build();
		
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(999, notification);
		
	}
	
	/**
	 * Unlike the track-me notification it replaces, this one is auto-cancel and not ongoing, and
	 * it opens MainActivity instead of TrackMeActivity.
	 */
	private static void showStatusNotification(Context context, String message) {
		
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification;
		notification = new NotificationCompat.Builder(context).setTicker(message)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(title)
		.setAutoCancel(true)
		.setContentIntent(intent)
		.setContentText(message)
		.build();
		
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(999, notification);
		
	}
	
	private static void cancelNotification(Context context, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);
		nm.cancel(id);
	}
	
	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
		DisplayMessageBroadcaster.sendDisplayMessage(context, getString(R.string.gcm_error, errorId));
	}
	
	/**
	 * Depends on victimPrefs and userInfoPrefs having been assigned by onMessage. It is called
	 * there before a new victim is stored, so the request names the previous victim's session.
	 */
	public void deleteParticipant(){
		
		String postDeleteUrl = getString(R.string.deleteparticipant);
	
		Map<String,String> params = new HashMap<String,String>();
		params.put("VictimName", victimPrefs.getString("VictimName", ""));
		params.put("VictimSessionID", victimPrefs.getString("VictimSessionID", ""));
		params.put("SimID", userInfoPrefs.getString("SimID", ""));
		params.put("GcmRegID", userInfoPrefs.getString("GcmRegID", ""));
		
		 JsonObjectRequest deleteParticipantRequest = 
				new JsonObjectRequest(Method.POST, postDeleteUrl, params, new RemoveParticipantResponseListener(this), new RemoveParticipantErrorListener(this));
		AppController.getInstance().addToRequestQueue(deleteParticipantRequest);
		
	}
	
	/**
	 * The scan has no break, so with duplicate names loc ends as the last match. A new name is
	 * appended and the whole list is saved as JSON under "Users". An existing name gets new
	 * coordinates in memory only and nothing is saved. A null trackedUsers or a bad number throws
	 * to the caller's catch; for a new name the parse comes before the add, so nothing is
	 * appended.
	 */
	private void updateUserLocation(Context context, String[] temp){
		int flag = 0;
		LocationData loc = null;
		for(int i=0; i< AppController.trackedUsers.size(); i++){
			if(AppController.trackedUsers.get(i).getName().equals(temp[0])){
				loc = AppController.trackedUsers.get(i);
				flag = 1;
			}
			Logger.logInfo("GCMBaseIntentService", "Checking: Stored Name: " + AppController.trackedUsers.get(i).getName() + " Received Name: " + temp[0]);
		}
		if(flag == 0){
			Logger.logInfo("GCMBaseIntentService", "New User");
			loc = new LocationData();
			loc.setName(temp[0]);
			loc.setLatitude(Double.parseDouble(temp[1]));
			loc.setLongitude(Double.parseDouble(temp[2]));
			
			AppController.trackedUsers.add(loc);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String json1 = gson.toJson(AppController.trackedUsers);
			SharedPreferences.Editor _editor = usersPrefs.edit();
			_editor.putString("Users", json1);
			_editor.commit();
			System.out.println("User: " + json1);
		}
		else{
			Logger.logInfo("GCMBaseIntentService", "User Exists! Updating latitude, longitude and marker");
			loc.setLatitude(Double.parseDouble(temp[1]));
			loc.setLongitude(Double.parseDouble(temp[2]));	
		}
	}
	
	/**
	 * Writes the tag and the error's toString, joined by ": ", at debug level under the same log
	 * tag the service uses elsewhere.
	 */
	void logVolleyError(com.android.volley.VolleyError error, String tag){
		Logger.logDebug("GCMBaseIntentService", tag + ": " + error.toString());
	}
	

}
