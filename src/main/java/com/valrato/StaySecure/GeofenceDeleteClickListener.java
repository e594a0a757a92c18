/*
 * Deletes the geofences selected in the list once the confirm dialog's OK is tapped, then ends the
 * action mode and closes the dialog.
 */
package com.valrato.StaySecure;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;

class GeofenceDeleteClickListener implements View.OnClickListener {
	final GeofenceActionModeCallback callback;
	private final ActionMode actionMode;

	GeofenceDeleteClickListener(GeofenceActionModeCallback mcallback, ActionMode mode) {
		callback = mcallback;
		actionMode = mode;
	}

	@Override
	public void onClick(View v) {
		SparseBooleanArray selectedItems = callback.fragment.adapter.getSelectedItems();
		int selectedItemCount = selectedItems.size();
		// Walk backwards so removals do not shift the positions still to be handled
		for (int i = selectedItemCount - 1; i >= 0; i--) {
			// Only true entries count; SparseBooleanArray keeps its keys in ascending order, so
			// index i maps to the i-th smallest selected position.
			if (selectedItems.valueAt(i)) {
				int position = selectedItems.keyAt(i);
				GeofenceItem itemToRemove = callback.fragment.adapter.getGeofence(position);
				// removeGeofence also saves the shortened list to the preferences.
				callback.fragment.adapter.removeGeofence(itemToRemove);
			}
		}
		// Finishing the mode runs onDestroyActionMode, which clears the adapter's selection and
		// highlights.
		actionMode.finish();
		callback.fragment.confirmDialog.dismiss();
	}
}
