/*
 * Backs the geofence list by drawing rows from a list of GeofenceItem shared with
 * GeofenceListFragment, with selected rows highlighted. Selection (a SparseBooleanArray) and
 * highlight (a map) are both keyed by row position and driven by GeofenceActionModeCallback.
 * Removing an item rewrites the fragment's name, description and distance lists from the remaining
 * items. Each list is then saved as JSON in the fragment's preferences, and the empty state is
 * shown when nothing is left.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

class GeofenceListAdapter extends ArrayAdapter {

	final GeofenceListFragment fragment;
	/**
	 * This is the same list object passed to the constructor; from the fragment it is
	 * geofenceItems, so removals here change the fragment's list too.
	 */
	private List<GeofenceItem> items;
	LayoutInflater inflater;
	/**
	 * Holds only true entries, since setSelected deletes a position when it is unselected.
	 */
	private SparseBooleanArray selectedItems;
	/**
	 * A position counts as highlighted whenever it has any entry, because getView checks only for
	 * null.
	 */
	private HashMap<Integer, Boolean> highlightedItems;

	@Override
	public Object getItem(int position) {
		return getGeofence(position);
	}

	@Override
	public void remove(Object object) {
		removeGeofence((GeofenceItem) object);
	}

	public GeofenceListAdapter(GeofenceListFragment fragment, Context context, List items) {
		super(context, R.layout.custom_row_geofence, items);
		this.fragment = fragment;
		this.items = items;
		inflater = LayoutInflater.from(context);
		selectedItems = new SparseBooleanArray();
		highlightedItems = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public GeofenceItem getGeofence(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeofenceRowViews holder;
		// Only a freshly inflated row gets a new GeofenceRowViews holder; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new GeofenceRowViews();
			convertView = inflater.inflate(R.layout.custom_row_geofence, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.custom_row_geofenceName);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.custom_row_fenceDescription);
			holder.sourceText = (TextView) convertView.findViewById(R.id.custom_row_geofenceSource);
			holder.distanceText = (TextView) convertView.findViewById(R.id.custom_row_geofenceDistance);
			convertView.setTag(holder);
			convertView.setTag(R.id.custom_row_geofenceName, holder.nameText);

		} else {
			holder = (GeofenceRowViews) convertView.getTag();
		}

		holder.nameText.setText(items.get(position).getName());
		holder.distanceText.setText(items.get(position).getDistance());
		// The stored description has the form "source/description"
		String[] descTemp = items.get(position).getDescription().split("/");
		// Index 1 must exist, so a stored description needs a '/'. For example "Police/Main gate"
		// shows source "Police" and text "Main gate", and any part after a second '/' is not
		// shown.
		String source = descTemp[0];
		String desc = descTemp[1];
		
		holder.descriptionText.setText(desc);
		holder.sourceText.setText(source);
		// Reset first, because a recycled row may still carry the highlight color of another
		// position.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		
		if (highlightedItems.get(position) != null) {
			convertView.setBackgroundColor(fragment.getResources().getColor(R.color.primaryColor));
		}

		return convertView;
	}

	public void setHighlighted(int position, boolean value) {
		highlightedItems.put(position, value);
		notifyDataSetChanged();
	}

	public void clearHighlight(int position) {
		highlightedItems.remove(position);
		notifyDataSetChanged();
	}

	public void toggleSelection(int pos) {
		// SparseBooleanArray.get returns false for an absent key, so an unselected position
		// becomes selected.
		setSelected(pos, !selectedItems.get(pos));
	}

	public void setSelected(int pos, boolean value) {
		if (value) {
			selectedItems.put(pos, value);
		} else {
			selectedItems.delete(pos);
			notifyDataSetChanged();
		}
	}

	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}

	public void removeGeofence(GeofenceItem itemToRemove) {
		// Removes by equality, not by position.
		items.remove(itemToRemove);
		saveGeofences();

	}

	public void clearSelection() {
		// A new array replaces the old one, so a reference taken earlier through getSelectedItems
		// keeps its old content.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();

	}

	public void clearHighlights() {
		highlightedItems = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();

	}

	// Writes the remaining names, descriptions and distances back to the preferences
	private void saveGeofences() {
		final Gson gson = new Gson();
		// A fresh editor is stored on the fragment, and each commit below writes synchronously.
		fragment.preferencesEditor = fragment.preferences.edit();
		// The fragment's lists are rebuilt in item order, so index i of each list belongs to the
		// same geofence; loadGeofences relies on that layout when it reads them back.
		fragment.geofenceDescriptions.clear();
		fragment.geofenceNames.clear();
		fragment.geofenceDistances.clear();
		for (int i = 0; i < items.size(); i++) {
			fragment.geofenceNames.add(items.get(i).getName());
			fragment.geofenceDescriptions.add(items.get(i).getDescription());
			fragment.geofenceDistances.add(items.get(i).getDistance());

		}
		String nameString = gson.toJson(fragment.geofenceNames);
		fragment.preferencesEditor.putString("geofenceNameList",
				nameString).commit();

		String descriptionString = gson.toJson(fragment.geofenceDescriptions);

		fragment.preferencesEditor.putString(
				"geofenceDescriptionList", descriptionString).commit();
		fragment.preferencesEditor.putString("geofenceDistanceList", gson.toJson(fragment.geofenceDistances)).commit();
		notifyDataSetChanged();

		// Only the empty case changes the screen here; a non-empty list leaves the current state.
		if (fragment.adapter.isEmpty())
			fragment.showEmptyState(true);
	}

}
