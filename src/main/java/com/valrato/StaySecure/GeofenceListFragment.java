/*
 * Shows the saved geofences as a list, stored in the "geofencePref" preferences as three parallel
 * JSON string lists for names, descriptions and distances. Each onResume rebuilds the items from
 * those lists, hands them to a GeofenceListAdapter and switches between the list and an
 * empty-state screen. Long-press multi-select is run by GeofenceActionModeCallback, which opens
 * showDeleteConfirmDialog. Deletions go through the adapter, which writes the lists back into
 * these fields and the preferences. Tapping a row opens its editor and the menu's add item opens
 * the add screen, both only when the network is available.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GeofenceListFragment extends ListFragment {

	public GeofenceListFragment() {
		// Retaining the instance keeps these fields across configuration changes while the view is
		// rebuilt.
		setRetainInstance(true);
	}

	RelativeLayout rootLayout;
	MenuItem deleteGeofenceMenuItem;
	MenuItem addGeofenceMenuItem;
	private List<GeofenceItem> geofenceItems = new ArrayList<GeofenceItem>();
	ListView geofenceListView;
	ImageView tapToAddImage;
	ImageView geofenceInfoImage;
	private View rootView;
	/**
	 * These are parallel lists where index i of each describes the same geofence; loadGeofences
	 * replaces them and the adapter's save step refills them.
	 */
	ArrayList<String> geofenceNames = new ArrayList<String>();
	ArrayList<String> geofenceDescriptions = new ArrayList<String>();
	ArrayList<String> geofenceDistances = new ArrayList<String>();
	boolean multiSelectActive = false;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	GeofenceListAdapter adapter;
	TextView geofenceInfoText;
	TextView secondInfoText;
	
	FrameLayout tapableView;
	/**
	 * Static reference, set on each onCreateView to the current activity.
	 */
	public static Context appContext;
	
	/**
	 * Created with the fragment, so one listener serves the tappable header and the Cancel button
	 * of every confirm dialog.
	 */
	View.OnClickListener clickListener = new GeofenceFragmentClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.geofence_layout, container, false);
		tapableView = (FrameLayout) rootView.findViewById(R.id.tapableViewGeofence);
		secondInfoText = (TextView) rootView.findViewById(R.id.textViewSecondinfo1);
		
		geofenceInfoText = (TextView) rootView.findViewById(R.id.textViewgeofenceinfo);
		tapToAddImage = (ImageView) rootView.findViewById(R.id.TapToAddGeofenceImg);
		geofenceInfoImage = (ImageView) rootView.findViewById(R.id.geofenceInfoImg);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootLay);
		// Must be set before onResume, which reads the geofence lists from these preferences.
		preferences = getActivity().getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
		appContext = getActivity();
		tapableView.setOnClickListener(clickListener);
		return rootView;
	}
	
	
	Button okButton;
	
	AlertDialog confirmDialog;
	
	
	/**
	 * Builds and shows a new dialog on each call, replacing okButton and confirmDialog. The OK
	 * button gets no listener here, so the caller attaches one after the call. Cancel carries the
	 * StopGeofenceServiceBtn id and is routed to GeofenceFragmentClickListener, which dismisses
	 * confirmDialog.
	 */
	@SuppressLint("InflateParams")
	final void showDeleteConfirmDialog() {
		
		    // Inflate the dialog's custom layout
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_geofence_service_option, null, false);
		 
		    // build a dialogue
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    // Set the custom view to the builder default template
		    builder.setView(layout);
		    // The layout's getHelpBtn serves as the OK button.
		    okButton = (Button) layout.findViewById(R.id.getHelpBtn);
		    okButton.setText("OK");
		    Button cancelBtn = (Button) layout.findViewById(R.id.StopGeofenceServiceBtn);
		    cancelBtn.setText("Cancel");
		    ImageView cancelDialogBtn = (ImageView) layout.findViewById(R.id.cancelDialogBtn);
		    // Hides the layout's close icon, so only OK and Cancel remain.
		    cancelDialogBtn.setVisibility(View.GONE);
		    TextView dialogMessage = (TextView) layout.findViewById(R.id.dialogMessageTV);
		    dialogMessage.setText("Are you sure you want to delete ?");
		 
		    confirmDialog = builder.create();
		    cancelBtn.setOnClickListener(clickListener);
	
		    confirmDialog.show();
	}

	/**
	 * Reloads from the preferences on every resume, so the list reflects what was saved while
	 * another screen was shown; modal multi-choice and its listener need API 11.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
		
		geofenceListView = getListView();
		// Modal choice mode needs this listener to run the action mode on long press.
		geofenceListView.setMultiChoiceModeListener(multiChoiceListener);
		geofenceListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);	
		
		if (preferences.contains("geofenceNameList")) {
			
			try {
				adapter = new GeofenceListAdapter(this, getActivity(), loadGeofences());
			
				// An empty list is never attached, which leaves any earlier adapter in place; the
				// empty-state check below covers that case.
				if (!adapter.isEmpty()) setListAdapter(adapter);
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Runs even after a caught failure and uses whatever geofenceItems holds; an empty
			// list shows the empty state.
			if (geofenceItems.size() == 0) showEmptyState(true);
			else showEmptyState(false);
			
		}else showEmptyState(true);
		
	}



	/**
	 * Passing true hides the list and info icon, shows the gray prompt and removes the header's
	 * click listener so the header opens nothing; false reverses each step.
	 */
	void showEmptyState(boolean showEmptyState) {
		if (showEmptyState) {
			geofenceListView.setVisibility(View.GONE);
			geofenceInfoImage.setVisibility(View.GONE);
			secondInfoText.setVisibility(View.VISIBLE);
			geofenceInfoText.setVisibility(View.VISIBLE);
			tapToAddImage.setVisibility(View.VISIBLE);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.gray_usage_info));
			tapableView.setOnClickListener(null);
		} else {
			geofenceListView.setVisibility(View.VISIBLE);
			geofenceInfoImage.setVisibility(View.VISIBLE);
			secondInfoText.setVisibility(View.GONE);
			geofenceInfoText.setVisibility(View.GONE);
			tapToAddImage.setVisibility(View.GONE);
			rootLayout.setBackgroundColor(Color.WHITE);
			tapableView.setOnClickListener(clickListener);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Checked first; without a network only a snackbar is shown.
		if (new NetworkConnectivityChecker(getActivity()).isNetworkAvailable()) {
			Intent intent = new Intent(getActivity(), EditGeofenceActivity.class);
			// The editor receives the row's name and description in the "geofenceName" and
			// "fenceDesc" extras.
			intent.putExtra("geofenceName", adapter.getGeofence(position).name);
			intent.putExtra("fenceDesc", adapter.getGeofence(position).description);
			startActivity(intent);
			// Must follow startActivity so these animations apply to that transition.
			getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else {
			com.nispok.snackbar.Snackbar.with(getActivity()).text("Network unavailable, Please try again later.").show(getActivity());
		}
	}
	/**
	 * Built during field initialization and attached to the list view in onResume.
	 */
	AbsListView.MultiChoiceModeListener multiChoiceListener  = new GeofenceActionModeCallback(this);

	// Rebuilds the geofence list from the JSON lists stored in the preferences
	private List<GeofenceItem> loadGeofences() {
		final Gson gson = new Gson();
		// The fallback value is used only if a key is missing; onResume calls this only after the
		// name key exists.
		String geofenceNameListInJson = preferences.getString(
				"geofenceNameList", "GeofenceFragment");
	
		String geofenceDescriptionListInJson = preferences.getString(
				"geofenceDescriptionList", "GeofenceFragment");
		String geofenceDistanceListInJson = preferences.getString("geofenceDistanceList", "GeofenceFragment");
		
		
		// The token subclass keeps the ArrayList<String> generic type for Gson.
		Type stringListType = new GeofenceNameListTypeToken(this).getType();
		try {
			geofenceNames = gson.fromJson(geofenceNameListInJson,
					stringListType);
			geofenceDescriptions = gson.fromJson(geofenceDescriptionListInJson,
					stringListType);
			geofenceDistances = gson.fromJson(geofenceDistanceListInJson,
					stringListType);
			// Cleared and refilled in place, so the list object shared with an adapter stays the
			// same.
			geofenceItems.clear();
			// Precondition: the description and distance lists are at least as long as the name
			// list. For example, two names build two items from entries 0 and 1 of each list.
			for (int i = 0; i < geofenceNames.size(); i++)
				geofenceItems.add(new GeofenceItem(geofenceNames.get(i),
						geofenceDescriptions.get(i), geofenceDistances.get(i)));

			return geofenceItems;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// Any parse error is printed, and null is returned in place of a list.
			return null;
		} catch (Exception e) {
			e.printStackTrace();	
			return null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops the items already in the menu, so the geofence menu is not added on
		// top of them.
		menu.clear();
		inflater.inflate(R.menu.geofence_menu, menu);
		addGeofenceMenuItem = menu.findItem(R.id.addGeofenceMenuId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.addGeofenceMenuId) {
			if (new NetworkConnectivityChecker(getActivity()).isNetworkAvailable()) {
				try {
					Intent addIntent = new Intent(getActivity(), AddGeofenceActivityNew.class);
					startActivity(addIntent);
					getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				com.nispok.snackbar.Snackbar.with(getActivity()).text("Network unavailable, Please try again later.").show(getActivity());
			}
			// The add item counts as handled whether or not the network check passed.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
