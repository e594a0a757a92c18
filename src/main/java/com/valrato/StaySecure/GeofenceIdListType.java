/*
 * Gson TypeToken whose getType() gives ArrayList<String>, used by removeGeofences to turn the
 * stored allGeofenceIds JSON back into a list.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GeofenceIdListType extends TypeToken<ArrayList<String>> {

	

		final GeofenceManager geofenceManager;

		GeofenceIdListType(GeofenceManager geofenceManager)
		{
			super();
			this.geofenceManager=geofenceManager;
		}

}
