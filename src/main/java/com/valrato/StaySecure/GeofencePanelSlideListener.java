/*
 * Only onPanelSlide does anything. On each slide step it reads the panel's current parallax offset
 * itself, ignores the slideOffset argument, and passes the offset to activity.translateViews. The
 * collapsed, expanded, anchored and hidden callbacks are empty.
 */
package com.valrato.StaySecure;

import android.view.View;

/**
 * Moves the action bar with the sliding panel's parallax offset.
 */
class GeofencePanelSlideListener implements com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
	final AddGeofenceActivity activity;

	GeofencePanelSlideListener(AddGeofenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Uses the panel's own offset rather than the fraction passed in.
		activity.translateViews(activity.slidingPanel.getCurrentParalaxOffset());
	}

	@Override
	public void onPanelCollapsed(View panel) {
	}

	@Override
	public void onPanelExpanded(View panel) {
	}

	@Override
	public void onPanelAnchored(View panel) {
	}

	@Override
	public void onPanelHidden(View panel) {
	}
}
