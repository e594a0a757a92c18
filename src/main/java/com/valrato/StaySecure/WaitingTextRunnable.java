package com.valrato.StaySecure;

// Makes sure "waiting for people to participate" text displays
class WaitingTextRunnable implements Runnable {

	final SearchResultRunnable search;

	WaitingTextRunnable(SearchResultRunnable search) {
		this.search = search;
	}

	@Override
	public void run() {
		// Overwrites whatever status text scanText currently holds.
		SafeMapFragment.scanText.setText("Waiting for people to participate...");

	}

}
