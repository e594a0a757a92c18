/*
 * Keeps the device's latest position in the userInfo preferences as "latitude/longitude" strings
 * while the service runs. onCreate builds the Play services LocationClient with this service as
 * all three callbacks, and each start connects it. onConnected saves the last known fix and asks
 * for continuous updates, which onLocationChanged writes to both Location and LatestLocation.
 * onDestroy removes the updates and disconnects.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class StaySecureLocationService extends Service implements
		ConnectionCallbacks, OnConnectionFailedListener, LocationListener {

	private final static String logTag = StaySecureLocationService.class
			.getSimpleName();

	SharedPreferences userPrefs;
	LocationClient locationClient;
	LocationRequest locationRequest;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "onCreate");
		locationClient = new LocationClient(this, this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(logTag, "onStartCommand");
		locationClient.connect();

		// onConnected and onLocationChanged read userPrefs, which is only assigned here, just
		// after connect() is called.
		userPrefs = getSharedPreferences("userInfo", 0);

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null && locationClient.isConnected()) {
			locationClient.removeLocationUpdates(this);
			locationClient.disconnect();
		}
		Log.d(logTag, "onDestroy");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(logTag, "" + result.getErrorCode());
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (locationClient != null) {
			Location curLoc = locationClient.getLastLocation();
			// Updates are requested whether or not a last fix is known yet.
			if (locationClient.isConnected()) {
				SharedPreferences.Editor editor = userPrefs.edit();
				// With no last fix the commit writes nothing and an earlier LatestLocation stays;
				// latitude 12.5 and longitude 77.25 are stored as "12.5/77.25".
				if (curLoc != null)
					editor.putString("LatestLocation", curLoc.getLatitude()
							+ "/" + curLoc.getLongitude());
				editor.commit();
				// Asks for an update about every 3000 ms, never more often than every 1000 ms, and
				// only after a move of at least 5 metres.
				locationRequest = LocationRequest.create()
		        		.setInterval(3000L).setPriority(100)
		        		.setFastestInterval(1000L)
		        		.setSmallestDisplacement(5.0F);
				locationClient.requestLocationUpdates(locationRequest,this);
			} else
				locationClient.connect();
		} else {
			locationClient.connect();
		}
	}

	@Override
	public void onDisconnected() {
		Log.e(logTag, "Location Disconnected");
	}

	@Override
	public void onLocationChanged(Location location) {
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putString("Location", location.getLatitude() + "/"
				+ location.getLongitude());
		// TrackMeActivity splits this value on "/", so the separator and the latitude-first order
		// must stay as they are.
		editor.putString("LatestLocation", location.getLatitude()+"/"+location.getLongitude());
		editor.commit();
		Log.v(logTag, "onLocationChanged: Latitude: "
				+ location.getLatitude() + "Longitude: "
				+ location.getLongitude());
	}
}
