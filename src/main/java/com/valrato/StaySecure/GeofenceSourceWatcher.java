/*
 * Serves AddGeofenceActivity's source field. Only onTextChanged acts: it shows or hides
 * activity.clearSourceButton through setViewVisibility and hands the text to listAdapter.update.
 */
package com.valrato.StaySecure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the clear button in step with the search text and passes every change on to the
 * suggestions.
 */
class GeofenceSourceWatcher implements TextWatcher {
	final AddGeofenceActivity activity;
	
	GeofenceSourceWatcher(AddGeofenceActivity activity)	{
		this.activity=activity;
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty means no characters at all, so a field holding only spaces still shows the clear
		// button.
		if (s.length() == 0) {
			activity.setViewVisibility(activity.clearSourceButton, View.GONE);
		}	else {
			activity.setViewVisibility(activity.clearSourceButton, View.VISIBLE);
		}
		// Also runs for empty text, so the suggestions are updated when the field is cleared.
		activity.listAdapter.update(s);
	}

}
