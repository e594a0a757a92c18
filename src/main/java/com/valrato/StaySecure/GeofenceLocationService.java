/*
 * Connects a location client when started and, once it is connected, asks for updates that
 * onLocationChanged only logs. onCreate builds the request and the client used later by
 * onStartCommand and onConnected, and onDestroy disconnects the client.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;

/**
 * Background service that keeps a location client connected while it runs and logs each location
 * passed to onLocationChanged.
 */
public class GeofenceLocationService extends Service implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
        com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    static final String TAG = GeofenceLocationService.class.getSimpleName();
    private com.google.android.gms.location.LocationClient locationClient;
    LocationRequest locationRequest;
    com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener removeResultListener = 
    		new GeofenceRemoveCallback(GeofenceLocationService.this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
    	
    	super.onCreate();
    	
        // Updates come no more often than every 3000 ms and only after the device has moved at
        // least 50 metres.
        locationRequest = new LocationRequest()
        		.setInterval(3000L)
        		.setPriority(100)
        		.setFastestInterval(3000L)
        		.setSmallestDisplacement(50.0F);
        
        locationClient = new com.google.android.gms.location.LocationClient(this, this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	// Repeated start commands skip connect while the client is already connected.
    	if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    	
    	// START_STICKY asks the system to recreate the service after it is killed and to call
    	// onStartCommand again, which reconnects the client.
    	return START_STICKY;
    }

    @Override
    public void onDestroy() {
    	
        super.onDestroy();
        
    	if (locationClient != null)
            locationClient.disconnect();
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    	
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    	
    	if (locationClient != null) {
    		
    		locationClient.getLastLocation();
            // This service is the listener, so each update arrives in onLocationChanged.
            locationClient.requestLocationUpdates(locationRequest, this);
            
            // The toast shows once per successful connection, so a reconnect shows it again.
            Toast.makeText(getApplicationContext(), "Geofence Service Started", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisconnected() {
    	
    	Log.v(TAG, "onDisconnected Called");
    	
    }

    @Override
    public void onLocationChanged(Location location) {
    	
    	Log.v(TAG, "onLocationChanged: " +
                "Latitude: " + location.getLatitude() +
                "Longitude: " + location.getLongitude());
    	
    }
}
