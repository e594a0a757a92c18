/*
 * Handles clicks for two views of the geofence list screen: the tappable header opens
 * GeofenceInfoActivity, and the delete dialog's Cancel button, which carries the
 * StopGeofenceServiceBtn id, closes the dialog.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class GeofenceFragmentClickListener implements View.OnClickListener {
	final GeofenceListFragment fragment;

	GeofenceFragmentClickListener(GeofenceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tapableViewGeofence) {
			Intent intent = new Intent(fragment.getActivity(), GeofenceInfoActivity.class);
			fragment.startActivity(intent);
		}
		if (v.getId() == R.id.StopGeofenceServiceBtn) {
			fragment.confirmDialog.dismiss();
		}
		
	}
}
