/*
 * Drives the list's multi-select action mode for geofences. Creating the mode inflates the edit
 * menu, and each check change updates the title and the adapter's selection and highlight. The
 * delete item opens the confirm dialog, whose OK button then gets a GeofenceDeleteClickListener.
 * Ending the mode clears the adapter's highlights and selection, so each new mode starts with
 * nothing selected.
 */
package com.valrato.StaySecure;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

class GeofenceActionModeCallback implements
		AbsListView.MultiChoiceModeListener {
	final GeofenceListFragment fragment;

	GeofenceActionModeCallback(GeofenceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

		fragment.adapter.clearHighlights();
		fragment.multiSelectActive = false;
		fragment.adapter.clearSelection();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.edit_geofence, menu);
		fragment.deleteGeofenceMenuItem = menu
				.findItem(R.id.DeleteGeofenceID);
		// Returning true lets the action mode start.
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {

		if (item.getItemId() == R.id.DeleteGeofenceID) {
			fragment.showDeleteConfirmDialog();
			
			// This must follow showDeleteConfirmDialog, which creates a new okButton every
			// time.
			fragment.okButton.setOnClickListener(new GeofenceDeleteClickListener(GeofenceActionModeCallback.this, mode));
			
		}

		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// The title uses the list view's own checked count, so two checked rows show "2 Selected".
		int selectedItemCount = fragment.geofenceListView.getCheckedItemCount();
		mode.setTitle(selectedItemCount + " Selected");
		// The adapter keeps its own selection keyed by position, and the delete listener later
		// reads it.
		fragment.adapter.toggleSelection(position);
		if (checked) {
			fragment.adapter.setHighlighted(position, checked);

		} else {
			fragment.adapter.clearHighlight(position);

		}

	}
}
