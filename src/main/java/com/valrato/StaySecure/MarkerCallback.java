package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;

/**
 * RouteFetchTask passes a random value from 0 to 499 as altitude.
 */
public interface MarkerCallback {
	// Used for adding a marker at given position/altitude
	public void addMarker(LatLng position, int altitude);

}
