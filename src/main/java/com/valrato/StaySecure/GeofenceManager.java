/*
 * Runs one add or remove round against the Play services location client. A caller builds the
 * manager, either from a point list or from a route whose task feeds points into addMarker, and
 * then calls connectClient. onConnected then either sends geofenceList through
 * addGeofencesToClient or removes the ids stored under allGeofenceIds. The result callback ends in
 * finishRequest, which disconnects and, for adds of 100 or more points, connects a new client with
 * listOverflow set to send the points from index 100 on. registerGeofence separately saves a
 * route's details and schedules the activity to close.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds geofences from points, registers or removes them through locationClient, and keeps ids
 * and route details in the "geofencePref" preferences. It passes itself as the callback to
 * locationClient and routeFetchTask, so its callback overrides and addMarker are called from there.
 */
public class GeofenceManager implements
		com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
		com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationClient.OnAddGeofencesResultListener,MarkerCallback,com.google.android.gms.location.LocationListener{

	boolean isConnecting;
	/**
	 * Used for the resolution dialog, the Crouton and the delayed finish. The point-list
	 * constructor sets it only when the context is an Activity, so otherwise it stays null.
	 */
	Activity activity;
	/**
	 * Fences queued for the next addGeofences call; the overflow pass clears it and refills it
	 * with the remaining points.
	 */
	public List<com.google.android.gms.location.Geofence> geofenceList;
	SharedPreferences prefs;
	private Context context;
	public PendingIntent geofencePendingIntent;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Set only by the route constructor and read by saveGeofenceToPrefs, so registerGeofence needs
	 * a manager built that way.
	 */
	LatLng sourceLatLng,destinationLatLng;
	private int geofenceRadius;
	String geofenceId,geofenceDescription,geofenceDistance;
	/**
	 * Request ids collected by buildGeofenceList and saved as JSON under allGeofenceIds. The route
	 * constructor leaves it null, and the null checks in buildGeofenceList allow for that.
	 */
	ArrayList<String> geofenceIds;
	boolean isRegistered=false;
	/**
	 * listOverflow is set by finishRequest before it reconnects; on the next onConnected it makes
	 * addGeofencesToClient rebuild the list from index 100, and it is then reset.
	 */
	boolean isAddRequest,listOverflow=false;
	/**
	 * Copied into logTag by each constructor, so changing it later does not affect managers that
	 * already exist.
	 */
	public static String defaultClientTag;
	public String logTag; 
	public com.google.android.gms.location.LocationClient locationClient;
	/**
	 * The point-list constructor keeps the caller's list object itself, so the clear() in
	 * buildGeofenceList empties the caller's list too. Its size decides in finishRequest whether
	 * another pass is needed.
	 */
	List<LatLng> latLngList;

	/**
	 * For an add request the fences are built here, before any connection. A remove request only
	 * needs prefs and the client.
	 */
	public GeofenceManager(Context context,boolean isAddRequest,List<LatLng> list) {
		this.context=context;
		locationClient=new com.google.android.gms.location.LocationClient(context, this, this);
		logTag=defaultClientTag;
		geofenceList = new ArrayList<com.google.android.gms.location.Geofence>();
		geofenceIds=new ArrayList<String>();
		this.latLngList=list;
		prefs=this.context.getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
		this.isAddRequest=isAddRequest;	
		if (context instanceof Activity) {
			this.activity=(Activity)context;
		}
		if (isAddRequest) {
			buildGeofenceList();
		}
		
	}

	/**
	 * Starts with empty lists that fill as routeFetchTask calls addMarker, so nothing is built
	 * here. isAddRequest is always true on this path and geofenceIds stays null.
	 */
	public GeofenceManager(Context context,Activity activity,
			RouteFetchTask routeFetchTask, LatLng sourceLatLng,LatLng destinationLatLng,int geofenceRadius) {
		
		
		this.context=context;
		this.activity=activity;
		locationClient=new com.google.android.gms.location.LocationClient(context, this, this);
		logTag=defaultClientTag;
		geofenceList = new ArrayList<com.google.android.gms.location.Geofence>();
		latLngList=new ArrayList<LatLng>();
		prefs=this.context.getSharedPreferences("geofencePref",
				Context.MODE_PRIVATE);
		// Registering this as the marker callback is what routes each fetched point into
		// addGeofence.
		routeFetchTask.setMarkerCallback(this);
		this.sourceLatLng=sourceLatLng;
		this.destinationLatLng=destinationLatLng;
		this.geofenceRadius=geofenceRadius;
		this.isAddRequest=true;
	
	
	}

	

	/**
	 * Turns latLngList into circular 300 m fences whose request id is the point's index. Without
	 * listOverflow it takes at most the first 100 points; with it, it drops the fences already
	 * sent and builds the rest. Example with 250 points: the first pass makes ids 0 to 99, and the
	 * second pass clears geofenceList, makes ids 100 to 249 (150 fences) and empties latLngList.
	 * saveGeofenceIds runs on every call.
	 */
	private void buildGeofenceList() {
		if (latLngList != null && !latLngList.isEmpty()) {
			Log.v("LocationClientAddGeofence", "Total LatLngs to AddGeofence: "+latLngList.size());
			if(!listOverflow){
			for (int i = 0; i < latLngList.size(); i++) {
				geofenceList.add(new com.google.android.gms.location.Geofence.Builder()
						.setTransitionTypes(7)
						.setCircularRegion(latLngList.get(i).latitude, latLngList.get(i).longitude,
								300.0F).setExpirationDuration(-1L)
						.setLoiteringDelay(2000).setNotificationResponsiveness(1000)
						.setRequestId(String.valueOf(i)).build());
				
				if (geofenceIds!=null) {
					geofenceIds.add(String.valueOf(i));
				}
				
				// Index 99 is the 100th fence; later points wait for the overflow pass.
				if (i==99) {
					Log.e("LocationClientAddGeofence", "List is too Large,Now Geofences added are 100,remaining will be added next time");
					break;
				}
			}// end of for loop
			}
			else{
				//Creating geofences from 100 onwards till the end as we reached the limit
				
				Log.i("LocationClientAddGeofence", "List is too Large,clearing the list and adding again!!!!");
				geofenceList.clear();
				for (int i = 100; i < latLngList.size(); i++) {
					geofenceList.add(new com.google.android.gms.location.Geofence.Builder()
							.setTransitionTypes(7)
							.setCircularRegion(latLngList.get(i).latitude, latLngList.get(i).longitude,
									300.0F).setExpirationDuration(-1L)
							.setLoiteringDelay(2000).setNotificationResponsiveness(1000)
							.setRequestId(String.valueOf(i)).build());
					if (geofenceIds!=null) {
						geofenceIds.add(String.valueOf(i));
					}
				}//end of for loop
				Log.v("LocationClientAddGeofence", "Now the size of GeofenceList is: "+geofenceList.size());
				// Emptying the list makes finishRequest see a size below 100, so no further pass
				// is started.
				latLngList.clear();
			}// end of else
		} else {
			Log.e("LocationClientAddGeofence", "LatLng List is Empty or NULL");
		}
		saveGeofenceIds();
	}//end of method


	/**
	 * Overwrites allGeofenceIds with the whole accumulated id list as a JSON array, such as
	 * ["0","1"]. After both passes it holds every id for removeGeofences to read. A null or empty
	 * list leaves the stored value unchanged.
	 */
	private void saveGeofenceIds() {
		Gson gson=new Gson();
		prefsEditor=prefs.edit();
		if (geofenceIds!=null && !geofenceIds.isEmpty()) {
			String json=gson.toJson(geofenceIds);
			Log.i("LocationClientAddGeofence", "JsonString for GeofenceIdsList : "+json);
			prefsEditor.putString("allGeofenceIds", json).commit();
		}else{
			Log.e("LocationClientAddGeofence", "Geofence Ids List is either null or empty");
		}
	}

	
	@Override
	public void onLocationChanged(Location location) {
	}

	// Handle connection errors.
	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
		isConnecting = false;
		// Google Play services can resolve some errors it detects.
		if (connectionResult.hasResolution()) {
			// startResolutionForResult needs a non-null activity. A SendIntentException is
			// swallowed and no retry follows.
			try {
				// Try to resolve the error.
				connectionResult.startResolutionForResult(this.activity, 9000);  
			} catch (IntentSender.SendIntentException e) {
			}
		} else {
			// No resolution available: broadcast the error code
			Intent broadCastIntent=new Intent("com.valrato.StaySecure.ACTION_CONNECTION_ERROR");
			broadCastIntent.addCategory("com.valrato.StaySecure.CATEGORY_LOCATION_SERVICE")
			.putExtra("com.valrato.StaySecure.EXTRA_CONNECTION_ERROR_CODE", connectionResult.getErrorCode());
			android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
		}
	}

	/**
	 * Both connectClient and the reconnect in finishRequest end up here. isAddRequest, fixed at
	 * construction, picks add or remove.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		Log.v("LocationClientAddGeofence", "onConnected Called !!!");
		if (isAddRequest) {
			Log.i("LocationClientAddGeofence", "Request to AddGeofence is True");
			addGeofencesToClient();
			
		}else{
			Log.i("LocationClientAddGeofence", "Request to AddGeofence is false.Geofences removing Now!!!");
			removeGeofences();
		}
	}

	@Override
	public void onDisconnected() {
		// After this callback the client is null; the null checks in addGeofencesToClient and
		// finishRequest see that.
		isConnecting = false;
		locationClient = null;
	}

	/**
	 * Callback from routeFetchTask; the id it passes becomes the fence's request id.
	 */
	@Override
	public void addMarker(LatLng point, int id) {
		Log.i("LocationClientAddGeofence", "LatLng is: "+point+"ID is: "+id);
		addGeofence(point,id);
	}
	
	
	/**
	 * Builds the same fence as buildGeofenceList and also records the point, so latLngList's size
	 * counts route points for finishRequest. Fences are only queued here, and nothing is sent
	 * until onConnected.
	 */
	private void addGeofence(LatLng point, int id) {
		geofenceList.add(new com.google.android.gms.location.Geofence.Builder()
				.setTransitionTypes(7)
						.setCircularRegion(point.latitude, point.longitude,
								300.0F).setExpirationDuration(-1L)
								.setLoiteringDelay(2000).setNotificationResponsiveness(1000)
								.setRequestId(String.valueOf(id)).build());
		latLngList.add(new LatLng(point.latitude, point.longitude));
		
		
	}
	
	
	/**
	 * Stores the route id, description and distance in the fields that saveGeofenceToPrefs reads,
	 * so they are set before that call. An UnsupportedOperationException from saving is logged and
	 * swallowed.
	 */
	public void registerGeofence(String id, String desc, String distance) {
		try {
			geofenceDescription=desc;
			geofenceId=id;
			geofenceDistance=distance;
			saveGeofenceToPrefs();

		} catch (UnsupportedOperationException e) {
			Log.d("LocationClientAddGeofence", "INSIDEe UnsupportedOperationException registerGeofences");
		}
	}
	
	/**
	 * When locationClient is already connected, the old instance is replaced by a new one before
	 * connect() is called.
	 */
	public void connectClient() {
		if (!locationClient.isConnected()) {
			Log.i("LocationClientAddGeofence", "Connected");
			locationClient.connect();
			
		}else{
			Log.e("LocationClientAddGeofence", "LocationClient already connected");
			locationClient=null;
			locationClient=new com.google.android.gms.location.LocationClient(context, this, this);
			Log.v("LocationClientAddGeofence", "LocationClient reconnecting!!!!");
			locationClient.connect();
		}
		
	}
	/**
	 * Returns the stored intent if one is set. Otherwise it makes a broadcast PendingIntent for
	 * ACTION_GEOFENCE_RECEIVE with request code 0 and FLAG_UPDATE_CURRENT, so repeated calls match
	 * the same system-held intent.
	 */
	private PendingIntent createGeofencePendingIntent() {
		if (this.geofencePendingIntent != null) {
			return this.geofencePendingIntent;
		}
		
			Intent intent = new Intent("com.valrato.StaySecure.ACTION_GEOFENCE_RECEIVE");
			return PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
	public void addGeofencesToClient() {
		// Storing the result makes later calls to createGeofencePendingIntent return this same
		// intent.
		geofencePendingIntent=createGeofencePendingIntent();
		
		
		Log.v("LocationClientAddGeofence", "GeofenceList Size:"+latLngList.size());
		if (listOverflow) {
			//We need to call buildGeofenceList once more to populate GeofenceList with left over geofences
			Log.v("LocationClientAddGeofence", "List is greater than 100, now adding Geofences again");
			//Generating geofences with left over LatLngs
			buildGeofenceList();
			// Cleared right after the rebuild, so only the single round that finishRequest started
			// uses the overflow branch.
			listOverflow=false;
			if (geofenceList!=null && !geofenceList.isEmpty()) {
				// Adds only when the client is connected; otherwise connect() is called, the same call
				// connectClient uses.
				if (locationClient!=null && locationClient.isConnected()) {
					Log.v("LocationClientAddGeofence", "Remaining geofences to add now:"+geofenceList.size());
					locationClient.addGeofences(geofenceList, geofencePendingIntent, this);
				}else{
					Log.e("LocationClientAddGeofence", "Location client is either null or not connected while adding Geofences");
					Log.v("LocationClientAddGeofence", "Reconnecting LocationClient!!!");
					locationClient.connect();
				}
			}
			
			else{
				Log.e("LocationClientAddGeofence", "Geofence List is Empty");
			}
			
		}else{
			if (geofenceList!=null && !geofenceList.isEmpty()) {
				if (locationClient!=null && locationClient.isConnected()) {
					Log.v("LocationClientAddGeofence", "List was less than 100,Adding Geofence..!!");
					locationClient.addGeofences(geofenceList, geofencePendingIntent, this);
				}else{
					Log.e("LocationClientAddGeofence", "Location client is either null or not connected while adding Geofences");
					Log.v("LocationClientAddGeofence", "Reconnecting LocationClient!!!");
					locationClient.connect();
				}
			}
			
			else{
				Log.e("LocationClientAddGeofence", "Geofence List is Empty");
			}
		}// end of else 
		
	}
	
	/**
	 * Only chooses a log message per status code, with an empty message for codes not listed here.
	 * finishRequest runs whatever the result.
	 */
	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		String message="";
		if (statusCode == 0) {
			message="Status from onAddGeofencesResult, Geofence Added Successfully ";
		} else if (1001 == statusCode) {
			message="Status from onAddGeofencesResult, Geofences are more than 100, Please split into multiple paths";
		} else if (1 == statusCode) {
			message="Status from onAddGeofencesResult, Error with Geofence";
		} else if (1000 == statusCode) {
			message="Status from onAddGeofencesResult, Geofence not Available";
		}
		Log.v("LocationClientAddGeofence", message);
		finishRequest();
	}

	/**
	 * Ends a request and acts only on a non-null client that is connected. For adds where latLngList
	 * still holds 100 or more points, it creates a fresh client with listOverflow set, so the next
	 * connection sends the remainder.
	 */
	final void finishRequest() {
		isConnecting=false;
		if (locationClient!=null && locationClient.isConnected()) {
			locationClient.disconnect();
			if (isAddRequest) {
				if (latLngList.size()>=100) {
					//Continue connecting client, as the geofenceList has left over geofences
					locationClient=null;
					locationClient=new com.google.android.gms.location.LocationClient(context, this, this);
					Log.v("LocationClientAddGeofence", "List is too large... Connecting again!!!");
					listOverflow=true;
					locationClient.connect();
				}else{
					Log.i("LocationClientAddGeofence", "List was less than 100, no need to connect again!!!");
					
				}
			}// end of if
		}// end of if
	}//end of method

	/**
	 * Appends the id, description and distance to three JSON lists that stay index-aligned. It
	 * then stores the route's coordinates under keys prefixed with the id and the radius under the
	 * bare id. Example: id "Home" with radius 300 gives keys HomesourceLat, HomesourceLng,
	 * HomedestinationLat and HomedestinationLng, plus Home = "300". Saving the same id again
	 * appends it to the lists a second time and overwrites those keys.
	 */
	private void saveGeofenceToPrefs() {
		// The Crouton is shown in AddGeofenceActivityNew.routesContainer before anything is
		// written.
		de.keyboardsurfer.android.widget.crouton.Style style=new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();
		de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, 
				"Geofence Added Successfully ", style, AddGeofenceActivityNew.routesContainer).show();
		
		ArrayList<String> geofenceNameList=new ArrayList<String>();
		ArrayList<String> geofenceDescriptionList=new ArrayList<String>();
		ArrayList<String> geofenceDistanceList=new ArrayList<String>();
		
		Gson gson=new Gson();
		// All three lists are written together below, so the name key alone is checked for all of
		// them.
		if (prefs.contains("geofenceNameList")) {
        	String jsonName=prefs.getString("geofenceNameList", "LocationClientAddGeofence");
        	String jsonDescription=prefs.getString("geofenceDescriptionList", "LocationClientAddGeofence");
        	String jsonDistance=prefs.getString("geofenceDistanceList", "LocationClientAddGeofence");
			Type geofenceListType = new GeofenceDetailsListType(this).getType();
   			geofenceNameList = gson.fromJson(jsonName, geofenceListType);
			geofenceDescriptionList = gson.fromJson(jsonDescription, geofenceListType);
			geofenceDistanceList = gson.fromJson(jsonDistance, geofenceListType);
		}

			geofenceNameList.add(geofenceId);
			geofenceDescriptionList.add(geofenceDescription);
			geofenceDistanceList.add(geofenceDistance);
	
		prefsEditor = prefs.edit();
		String jsonString = gson.toJson(geofenceNameList);
     	prefsEditor.putString("geofenceNameList", jsonString).commit();
     	
     	String jsonStringDescription = gson.toJson(geofenceDescriptionList);
     	prefsEditor.putString("geofenceDescriptionList", jsonStringDescription).commit();
     	
     	String jsonStringDistance = gson.toJson(geofenceDistanceList);
     	prefsEditor.putString("geofenceDistanceList", jsonStringDistance).commit();
     	
     	
     	double sourceLat=sourceLatLng.latitude;
     	double sourceLng=sourceLatLng.longitude;
     	double destinationLat=destinationLatLng.latitude;
     	double destinationLng=destinationLatLng.longitude;
		String sourceLatKey=geofenceId+"sourceLat";
		String sourceLngKey=geofenceId+"sourceLng";
		String destinationLatKey=geofenceId+"destinationLat";
		String destinationLngKey=geofenceId+"destinationLng";
     	prefsEditor.putString(sourceLatKey, String.valueOf(sourceLat)).commit();
     	prefsEditor.putString(sourceLngKey, String.valueOf(sourceLng)).commit();
     	prefsEditor.putString(destinationLatKey, String.valueOf(destinationLat)).commit();
     	prefsEditor.putString(destinationLngKey, String.valueOf(destinationLng)).commit();
     	prefsEditor.putString(geofenceId, String.valueOf(geofenceRadius)).commit();
     	finishAfterDelay();
	}
	
	
	/**
	 * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
	 * such as the main thread.
	 */
	private void finishAfterDelay()
	{
	    Handler h=new Handler();
	    h.postDelayed(new FinishActivityRunnable(this), 5000);
	    
	}
	
	/**
	 * Field initializers run before the constructor bodies, so each manager has this listener
	 * ready for removeGeofences.
	 */
	com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener removeListener=new RemoveGeofencesListener(this);

	/**
	 * Removes by the ids saved under allGeofenceIds, and with no stored key it passes an empty
	 * list. Only a connected client is asked. Any exception from the call is printed and
	 * swallowed, and then no result callback or finishRequest follows.
	 */
	public void removeGeofences() {
		ArrayList<String> geofenceIdList=new ArrayList<String>();
		Gson gson=new Gson();
		if (prefs.contains("allGeofenceIds")) {
        	String jsonString=prefs.getString("allGeofenceIds", "LocationClientAddGeofence");
			Type geofenceListType = new GeofenceIdListType(this).getType();
			geofenceIdList = gson.fromJson(jsonString, geofenceListType);
		}
		Log.v("LocationClientAddGeofence", "FenceId List Size: "+geofenceIdList.size());
		Log.v("LocationClientAddGeofence", "FenceId List to remove Geofences: "+geofenceIdList);
	
		try{
		if (locationClient.isConnected()) {
			locationClient.removeGeofences(geofenceIdList, removeListener);
		} else {
			Log.e("LocationClientAddGeofence", "LocationClient not Connected while removing geofences");
		}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	}
