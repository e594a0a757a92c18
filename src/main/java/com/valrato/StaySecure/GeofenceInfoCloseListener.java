/*
 * Click handler that closes the GeofenceInfoActivity it was built with.
 */
package com.valrato.StaySecure;

import android.view.View;

class GeofenceInfoCloseListener implements View.OnClickListener {
	final GeofenceInfoActivity activity;

	GeofenceInfoCloseListener(GeofenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		
	}
}
