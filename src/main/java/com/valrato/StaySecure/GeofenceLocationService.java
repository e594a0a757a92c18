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
 * passed to a(Location).
 */
public class GeofenceLocationService extends Service implements com.google.android.gms.common.c,
        com.google.android.gms.common.d, com.google.android.gms.location.k {

    static final String TAG = GeofenceLocationService.class.getSimpleName();
    private com.google.android.gms.location.h locationClient;
    LocationRequest locationRequest;
    com.google.android.gms.location.j locationListener = 
    		new GeofenceRemoveCallback(GeofenceLocationService.this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    	
    	super.onCreate();
    	
        locationRequest = new LocationRequest()
        		.a(3000L)
        		.a(100)
        		.b(3000L)
        		.a(50.0F);
        
        locationClient = new com.google.android.gms.location.h(this, this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	if (!locationClient.d()) {
            locationClient.b();
        }
    	
    	// With START_STICKY the system restarts the service after killing it and may pass a null
    	// intent; the intent is never read here.
    	return START_STICKY;
    }

    @Override
    public void onDestroy() {
    	
        super.onDestroy();
        
    	// The client is created in onCreate; the null check covers a failed creation.
    	if ((locationClient != null) && (locationClient.d()))
            locationClient.c();
    }

    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {
    	
    }

    @Override
    public void a(Bundle connectionHint) {
    	
    	if (locationClient != null) {
    		
    		locationClient.a();
            locationClient.a(locationRequest, this);
            
            Toast.makeText(getApplicationContext(), "Geofence Service Started", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void v_() {
    	
    	Log.v(TAG, "onDisconnected Called");
    	
    }

    @Override
    public void a(Location location) {
    	
    	Log.v(TAG, "onLocationChanged: " +
                "Latitude: " + location.getLatitude() +
                "Longitude: " + location.getLongitude());
    	
    }
}
