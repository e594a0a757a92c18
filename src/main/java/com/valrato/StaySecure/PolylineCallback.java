package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Used in straight mode. addPoint receives the filtered points, and addPolyline the options after
 * each decoded point.
 */
public interface PolylineCallback {
	// Used to add a polyline option
	public void addPolyline(PolylineOptions polylineOptions);

	// Used to add a single point
	public void addPoint(LatLng point);

}
