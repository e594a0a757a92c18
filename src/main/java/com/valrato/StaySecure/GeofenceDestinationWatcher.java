/*
 * Watches AddGeofenceActivity's destination field. Each change toggles the clear button through
 * setViewVisibility and then filters listAdapter with the new text; the before and after callbacks
 * do nothing.
 */
package com.valrato.StaySecure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

	class GeofenceDestinationWatcher implements TextWatcher {

		final AddGeofenceActivity activity;

		GeofenceDestinationWatcher(AddGeofenceActivity addGeofenceActivity) {
			activity = addGeofenceActivity;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Show the clear button only while there is text
			if (s.length() == 0) {
				activity.setViewVisibility(activity.clearDestinationButton, View.GONE);
			} else {
				activity.setViewVisibility(activity.clearDestinationButton, View.VISIBLE);
			}
			// This also runs for empty text, and it calls filter, whereas the source field's
			// watcher calls update.
			activity.listAdapter.filter(s);

		}
	}
