/*
 * Slides a marker from a start position to a target over 500 ms by re-posting itself on a handler.
 * At the end it sets the marker's visibility from hideAtEnd.
 */
package com.valrato.StaySecure;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

/** Animates the marker on the Map based on location change*/
class MarkerAnimator implements Runnable {
	final HomePageFragment homeFragment;
	/**
	 * Uptime at which the animation began; elapsed time is measured against it, so it must come
	 * from SystemClock.uptimeMillis.
	 */
	private final long startTime;
	private final LinearInterpolator interpolator;
	private final LatLng targetLatLng;
	private final LatLng startLatLng;
	private final com.google.android.gms.maps.model.Marker animatedMarker;
	private final Handler handler;
	private final boolean hideAtEnd;
	
	MarkerAnimator(HomePageFragment fragment, long startTime,
			LinearInterpolator interpolator, LatLng targetLatLng,
			LatLng startLatLng, com.google.android.gms.maps.model.Marker marker,
			Handler handler, boolean hideAtEnd) {
		super();
		this.homeFragment = fragment;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.targetLatLng = targetLatLng;
		this.startLatLng = startLatLng;
		this.animatedMarker = marker;
		this.handler = handler;
		this.hideAtEnd = hideAtEnd;
	}

	@Override
	public void run() {
		final long elapsed = SystemClock.uptimeMillis() - startTime;
		// A linear interpolator leaves the fraction unchanged, so 250 ms elapsed gives t = 0.5 and
		// places the marker halfway between start and target.
		final float t = interpolator.getInterpolation((float) elapsed / 500);
		double lng = t * targetLatLng.longitude + (1 - t)
				* startLatLng.longitude;
		double lat = t * targetLatLng.latitude + (1 - t)
				* startLatLng.latitude;
		animatedMarker.setPosition(new LatLng(lat, lng));

		// Frames continue until elapsed time reaches 500 ms, about 31 posts, and only the final
		// frame sets visibility.
		if (t < 1.0) {
			// Post again 16ms later.
			handler.postDelayed(this, 16);
		} else {
			if (hideAtEnd) {
				animatedMarker.setVisible(false);
			} else {
				animatedMarker.setVisible(true);
			}

		}
	}
}
