package com.valrato.StaySecure;

class SlidingToggleRunnable implements Runnable{

	final AddressToLatLngTask addressToLatLngTask;
SlidingToggleRunnable(AddressToLatLngTask addressToLatLngTask)
{
	this.addressToLatLngTask=addressToLatLngTask;
}

	@Override
	public void run() {
		
		// The wave text slides only while activity.safe is false. scanText mirrors the sliding
		// state, and sliding is enabled before startSliding is called.
		if (addressToLatLngTask.activity.safe) {
			addressToLatLngTask.activity.scanText = false;
			addressToLatLngTask.activity.waveText.setSlidingEnabled(false);
		} else {
			addressToLatLngTask.activity.scanText = true;
			addressToLatLngTask.activity.waveText.setSlidingEnabled(true);
			addressToLatLngTask.activity.waveText.startSliding();
		}
		
	}

}
