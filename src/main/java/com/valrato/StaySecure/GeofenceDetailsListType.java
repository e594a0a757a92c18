/*
 * Gson TypeToken whose getType() gives ArrayList<String>, used by saveGeofenceToPrefs to read the
 * stored name, description and distance JSON lists.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GeofenceDetailsListType extends TypeToken<ArrayList<String>> {

	


final GeofenceManager geofenceManager;

GeofenceDetailsListType(GeofenceManager geofenceManager)
{
	super();
	this.geofenceManager=geofenceManager;
}
}
