package com.valrato.StaySecure;

class InfoWindowRefresher implements Runnable {
	final ReverseGeocodeTimerTask task;
	
	InfoWindowRefresher(ReverseGeocodeTimerTask task) {
		this.task = task;
	}
	/**
	 * Runs on the UI thread. It does nothing until both the address and the marker exist.
	 */
	public void run() {
		if (HomePageFragment.address != null) {
			if(HomePageFragment.marker != null) {
				task.homeFragment.setInfoWindowText(HomePageFragment.address);
				HomePageFragment.marker.showInfoWindow(); //Shows the info window because it has text now
			}
		}
	}
}
