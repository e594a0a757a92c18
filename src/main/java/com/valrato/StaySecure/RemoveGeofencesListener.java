/*
 * GeofenceManager.removeGeofences passes an instance of this class for removal by request id, so
 * onRemoveGeofencesByRequestIdsResult is the callback that runs. The by-PendingIntent callback
 * does nothing.
 */
package com.valrato.StaySecure;

import android.app.PendingIntent;
import android.util.Log;

/**
 * Removal result handler: resets GeofenceCounters.enteredFenceCount only on status 0, and always calls
 * finishRequest so the request is ended.
 */
class RemoveGeofencesListener implements com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener{



final GeofenceManager geofenceManager;

RemoveGeofencesListener(GeofenceManager geofenceManager)
{
	this.geofenceManager=geofenceManager;
}

@Override
public void onRemoveGeofencesByRequestIdsResult(int statuscode, String[] geofenceIds) {
    if(statuscode==0){
    	Log.v("LocationClientAddGeofence", "Status from onRemoveGeofencesResultListener,Geofences removed successfully");
    	GeofenceCounters.enteredFenceCount = 0;
    	
    }else{
    	Log.e("LocationClientAddGeofence", "Status from onRemoveGeofencesResultListener,Error removing Geofences");
    }
    // finishRequest disconnects the client. For a manager built with isAddRequest false, it does
    // not reconnect.
    geofenceManager.finishRequest();
}

@Override
public void onRemoveGeofencesByPendingIntentResult(int arg0, PendingIntent arg1) {
	
}
}
