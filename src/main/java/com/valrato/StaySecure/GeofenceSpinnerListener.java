package com.valrato.StaySecure;

import android.widget.Toast;

class GeofenceSpinnerListener implements android.app.ActionBar.OnNavigationListener {

	final AddGeofenceActivity activity;

	GeofenceSpinnerListener(AddGeofenceActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The position is stored both on the activity and in the static field, then reapplied to
		// the spinner.
		activity.lookupState = itemPosition;
		AddGeofenceActivity.spinnerSelection = itemPosition;

		activity.routeSpinner.setSelection(AddGeofenceActivity.spinnerSelection);

		// Search the route only when the selection was not flagged to be skipped
		if (!activity.routeReady) {
			try {
				activity.searchRoute(itemPosition);
			} catch (NullPointerException e) {
				Toast.makeText(activity.context,
						"Oopss !! Something went wrong,Please try again",
						Toast.LENGTH_LONG).show();
			}
		}

		// routeReady suppresses the route search for a single selection only, because it is cleared
		// after every call.
		activity.routeReady = false;
		return true;
	}

}
