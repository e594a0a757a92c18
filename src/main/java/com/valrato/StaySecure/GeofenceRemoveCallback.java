/*
 * Receives geofence removal results from the location client. For both kinds, by request ids and
 * by pending intent, it logs a fixed message under the service's tag without reading the status
 * code, ids or intent.
 */
package com.valrato.StaySecure;

import android.app.PendingIntent;
import android.util.Log;

class GeofenceRemoveCallback implements com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener {
	final GeofenceLocationService service;

	GeofenceRemoveCallback(GeofenceLocationService service) {
		this.service = service;
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int i, String[] strings) {
		Log.i(GeofenceLocationService.TAG, "GeofenceRemoved Successfully" );
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int i, PendingIntent pendingIntent) {
		Log.i(GeofenceLocationService.TAG, "GeofenceRemove Successfully" );
	}
}
