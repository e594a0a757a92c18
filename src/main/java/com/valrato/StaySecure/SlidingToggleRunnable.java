package com.valrato.StaySecure;

class SlidingToggleRunnable implements Runnable{

	final AddressToLatLngTask addressToLatLngTask;
SlidingToggleRunnable(AddressToLatLngTask addressToLatLngTask)
{
	this.addressToLatLngTask=addressToLatLngTask;
}

	@Override
	public void run() {
		
		// The panel slides only while activity.geocodeFailed is false. slidingEnabled mirrors the sliding
		// state, and sliding is enabled before the panel is collapsed.
		if (addressToLatLngTask.activity.geocodeFailed) {
			addressToLatLngTask.activity.slidingEnabled = false;
			addressToLatLngTask.activity.slidingPanel.setSlidingEnabled(false);
		} else {
			addressToLatLngTask.activity.slidingEnabled = true;
			addressToLatLngTask.activity.slidingPanel.setSlidingEnabled(true);
			addressToLatLngTask.activity.slidingPanel.collapsePanel();
		}
		
	}

}
