package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;

import java.util.TimerTask;

/**
 * One-shot task on a Timer thread. It posts the info-window refresh to the UI thread even when the
 * lookup failed.
 */
class ReverseGeocodeTimerTask extends TimerTask {
	
	private final LatLng location;
	final HomePageFragment homeFragment;
	
	ReverseGeocodeTimerTask(HomePageFragment fragment, LatLng latLng) {
		this.homeFragment = fragment;
		location = latLng;
	}
	
	@Override
	public void run() {
		try {
			// Makes a call to Google API for getting address based on latitude and longitude
			homeFragment.lookupAddress(location);   
		} catch (Exception e) {
			e.printStackTrace();
		}
		homeFragment.getActivity().runOnUiThread(new InfoWindowRefresher(this));	 
	}
}
