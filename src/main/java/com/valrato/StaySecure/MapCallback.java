package com.valrato.StaySecure;

import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

// Callback interface
// Used for adding polyline options, markers(points), and displaying route
public interface MapCallback {
	/**
	 * Receives one entry per leg of every route in the response.
	 */
	public void showRouteList(ArrayAdapter<String> routeAdapter);
	/**
	 * step is the running stepCount, starting at 0 for the first point.
	 */
	public void addMarker(LatLng position, int step);
	public void addPolyline(PolylineOptions polylineOptions);
	
	

}
