/*
 * Shows and manages the TrackMe contact list, capped at five contacts. Contacts are stored in
 * trackMePrefs as three index-aligned JSON string lists (imagelist, namelist, numberlist).
 * loadSavedContacts pairs them into the contacts list that ContactAdapter shows, and saveContacts
 * or the edit branch of onActivityResult writes them back. Tapping rows marks contacts for
 * tracking, TrackMeClickListener starts tracking, and a long press opens ContactActionModeListener
 * for edit and delete. While the trackMeServiceStarted flag in userInfoPrefs is true, onResume
 * reopens the tracking screen and skips installing the multi-choice mode, row taps change nothing,
 * and adding contacts is refused.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TrackMeFragment extends android.support.v4.app.ListFragment {

	private LinearLayout usageInfoRoot;
	private TextView actionInfoText;
	ImageView infoImageView;
	FrameLayout actionInfoLayout;
	/**
	 * These are static so ContactActionModeListener and ContactAdapter can reach the list and
	 * prefs without a fragment reference. This fragment sets them, contactListView in onResume and
	 * the prefs in onCreate, and they are null before that.
	 */
	public static ListView contactListView;
	SharedPreferences.Editor prefsEditor;
	public static SharedPreferences contactPrefs;
	public static SharedPreferences trackMePrefs;
	SharedPreferences userInfoPrefs;
	Button trackMeButton;
	public List<Contacts> contacts;
	ContactAdapter contactAdapter;
	/**
	 * Request code for adding contacts; editing an existing contact uses request code 1 instead.
	 */
	int contactRequestCode = 7;
	MenuItem addContactItem;
	MenuItem deleteContactItem;

	/**
	 * Parallel lists: index i of each describes the same contact. loadSavedContacts replaces them
	 * from storage, and ContactAdapter.saveContacts refills them in place.
	 */
	ArrayList<String> imageUris;
	ArrayList<String> contactNames;
	ArrayList<String> contactNumbers;
	
	public static TrackMeFragment instance;

	boolean isActionModeActive = false;
	/**
	 * Phone numbers TrackMe is running for. ContactAdapter loops over this list for every row, and
	 * it is reset to an empty list on each onResume() call.
	 */
	static List<String> trackedNumbers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		setHasOptionsMenu(true);
		// "Not Selected" is the free-slot marker that TrackMeClickListener compares against.
		selectedContact5 = "Not Selected";
		selectedContact4 = "Not Selected";
		selectedContact3 = "Not Selected";
		selectedContact2 = "Not Selected";
		selectedContact1 = "Not Selected";

		// Initializing SharedPreferences
		contactPrefs = getActivity().getSharedPreferences(
				"contactPref", Context.MODE_PRIVATE);
		// Initializing SharedPreferences
		trackMePrefs = getActivity().getSharedPreferences(
				"trackmePref",
				Context.MODE_PRIVATE);
		contacts = new ArrayList<Contacts>();
		imageUris = new ArrayList<String>();
		contactNumbers = new ArrayList<String>();
		contactNames = new ArrayList<String>();
		userInfoPrefs = getActivity().getSharedPreferences(
				"userInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_trackme,
				container, false);
		trackMeButton = (Button) root.findViewById(R.id.trackMeBtn);
		trackMeButton.setOnClickListener(trackMeClickListener);
		usageInfoRoot = (LinearLayout) root.findViewById(R.id.usage_info_root);
		actionInfoText = (TextView) root.findViewById(R.id.trackme_action_info);
		infoImageView = (ImageView) root.findViewById(R.id.trackMeInfoImgView);
		actionInfoLayout = (FrameLayout) root.findViewById(R.id.trackme_action_info_root);
		actionInfoLayout.setOnClickListener(new UsageInfoClickListener(this));
		// Contacts are loaded only when the image list exists. Otherwise the empty list created in
		// onCreate() stays.
		if (trackMePrefs.contains("imagelist")) {
			contacts = loadSavedContacts();
			contactAdapter = new ContactAdapter(this, getActivity(), contacts);
		}
		setListAdapter(contactAdapter);

		// With no contacts only the add prompt shows. The start button and info image are hidden,
		// and the info layout is disabled so UsageInfoDialog cannot be opened.
		if (contacts.size() == 0) {
			usageInfoRoot.setVisibility(View.VISIBLE);
			actionInfoLayout.setEnabled(false);
			infoImageView.setVisibility(View.GONE);
			trackMeButton.setVisibility(View.GONE);
			actionInfoText.setText(R.string.tap_to_add_contacts);
		} else {
			infoImageView.setVisibility(View.VISIBLE);
			usageInfoRoot.setVisibility(View.GONE);
			actionInfoLayout.setEnabled(true);
			trackMeButton.setVisibility(View.VISIBLE);
			actionInfoText.setText(R.string.select_contact_to_start_trackme);
		}

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reopen the tracking screen while TrackMe is running
		if (userInfoPrefs.getBoolean("trackMeServiceStarted", false)) {
			Intent startingIntent = new Intent(getActivity(),
					VictimTracMeActivity.class);
			startingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
				    Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startingIntent);
		}

		// Both branches set the same inactive drawable. The active one is applied only by the
		// selectedContacts check at the end of this method.
		if (userInfoPrefs.getBoolean(
				"trackMeServiceStarted",
				false)) {

			trackMeButton.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.ic_initailize_trackme));
		} else {

			trackMeButton.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.ic_initailize_trackme));
		}
		trackedNumbers = new ArrayList<String>();
		Gson gson = new Gson();
		// SelectedListTypeToken describes ArrayList<String>, the form in which the tracked numbers
		// are stored.
		java.lang.reflect.Type type = new SelectedListTypeToken(this).getType();

		// The adapter is rebuilt on every resume. loadSavedContacts refills this.contacts in place
		// and returns it, so the adapter and the fragment keep sharing one list.
		if (trackMePrefs.contains("imagelist")) {
			contactAdapter = new ContactAdapter(this, getActivity(), loadSavedContacts());
		}
		setListAdapter(contactAdapter);
		// Taken here, after the view exists, so the static reference points at this fragment's
		// current list view.
		contactListView = this.getListView();

		if (userInfoPrefs.contains("trackMeServiceStarted")) {
			if (userInfoPrefs.getBoolean("trackMeServiceStarted",
					false)) {
				// While tracking runs, the numbers stored under selectedTrackMeList feed
				// ContactAdapter's row coloring; getTag() is the fallback when the key is absent.
				String json = trackMePrefs.getString("selectedTrackMeList",
						getTag());
				trackedNumbers = gson.fromJson(json, type);
			} else {
				contactListView.setMultiChoiceModeListener(multiChoiceListener);
				contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			}
		} else {
			contactListView.setMultiChoiceModeListener(multiChoiceListener);
			contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		}

		// selectedContacts lasts as long as this fragment instance, so the button's active state
		// is restored from it on return.
		if (selectedContacts != null) {
			if (selectedContacts.size() >= 1) {
				trackMeButton
				.setBackground(getResources().getDrawable(R.drawable.ic_initialize_trackme_active));

			} else {
				trackMeButton.setBackground(getResources()
						.getDrawable(R.drawable.ic_initailize_trackme));
			}
		}
	}

	private List<Contacts> loadSavedContacts() {
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TrackMeContactListTypeToken(this).getType();
		// Both branches read the same three keys. A missing key falls back to getTag().
		if (trackMePrefs.contains("numberlist")) {
			String image = trackMePrefs.getString("imagelist",
					getTag());
			String name = trackMePrefs.getString("namelist",
					getTag());
			String number = trackMePrefs.getString("numberlist",
					getTag());
			imageUris = gson.fromJson(image, type);
			contactNames = gson.fromJson(name, type);
			contactNumbers = gson.fromJson(number, type);
		} else if (trackMePrefs.contains("imagelist")) {
			String image = trackMePrefs.getString("imagelist",
					getTag());
			String name = trackMePrefs.getString("namelist",
					getTag());
			String number = trackMePrefs.getString("numberlist",
					getTag());
			imageUris = gson.fromJson(image, type);
			contactNames = gson.fromJson(name, type);
			contactNumbers = gson.fromJson(number, type);
		}
		// If pairing fails (a null list, or a name or number list shorter than imageUris), this
		// returns the contacts paired so far.
		try {
			int size = imageUris.size();
			// The size is read before clear, so a null imageUris throws first and leaves the
			// earlier contacts in place.
			contacts.clear();
			for (int i = 0; i < size; i++) {
				contacts.add(new Contacts(contactNames.get(i), contactNumbers
						.get(i), imageUris.get(i)));
			}
		} catch (Exception e) {
			return contacts;
		}
		return contacts;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing drops any items already in the menu, so only the items from add_contact remain.
		menu.clear();
		inflater.inflate(R.menu.add_contact, menu);
		addContactItem = menu.findItem(R.id.addContact);

		// The add item disappears once five contacts exist, the same cap ContactActionModeListener
		// applies when its mode ends.
		if ((contacts != null) && (!contacts.isEmpty())) {
			if (contacts.size() >= 5) {
				addContactItem.setVisible(false);
				getActivity().supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Taps change the selection only when tracking is not running (flag absent or false). Each
		// tap toggles the contact's selected flag and row color, then selectedContacts is rebuilt
		// from scratch. Example: tapping rows 0 and 2 gives [0, 2] and an active button; tapping
		// row 0 again leaves [2].
		if (userInfoPrefs.contains("trackMeServiceStarted")) {
			if (!userInfoPrefs.getBoolean("trackMeServiceStarted",
					false)) {
				if (!contacts.get(position).isSelected()) {
					v.setBackgroundColor(getResources().getColor(R.color.gray_navigationbar_selection));
					contacts.get(position).setSelected(true);

				} else {
					v.setBackgroundColor(Color.TRANSPARENT);
					contacts.get(position).setSelected(false);
				}

				if (selectedContacts == null) {
					selectedContacts = new ArrayList<Contacts>();
				}
				selectedContacts.clear();

				for (int i = 0; i < contacts.size(); i++) {
					if (contacts.get(i).isSelected()) {
						selectedContacts.add(contacts.get(i));
					}
				}

				if (selectedContacts.size() >= 1) {
					trackMeButton
					.setBackground(getResources().getDrawable(R.drawable.ic_initialize_trackme_active));
				} else {
					trackMeButton.setBackground(getResources()
							.getDrawable(R.drawable.ic_initailize_trackme));
				}
			}
		} else {
			if (!contacts.get(position).isSelected()) {
				v.setBackgroundColor(getResources().getColor(R.color.gray_navigationbar_selection));
				contacts.get(position).setSelected(true);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
				contacts.get(position).setSelected(false);
			}

			if (selectedContacts == null) {
				selectedContacts = new ArrayList<Contacts>();
			}
			selectedContacts.clear();

			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).isSelected()) {
					selectedContacts.add(contacts.get(i));
				}
			}

			if (selectedContacts.size() >= 1) {
				trackMeButton
				.setBackground(getResources().getDrawable(R.drawable.ic_initialize_trackme_active));
			} else {
				trackMeButton.setBackground(getResources()
						.getDrawable(R.drawable.ic_initailize_trackme));
			}
		}
	}

	public static ArrayList<String> selectedNumbers;
	/**
	 * Null until the first row tap or Start press; both rebuild it from the contacts' selected
	 * flags.
	 */
	public List<Contacts> selectedContacts;

	/**
	 * These listeners are created by field initializers, so they hold this fragment before
	 * onCreate runs.
	 */
	View.OnClickListener trackMeClickListener = new TrackMeClickListener(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == R.id.addContact) {
			Log.d("TestTrackMEFragment", " R.id.addContact");

			// Adding is refused while tracking runs; an absent flag counts as not running.
			if(userInfoPrefs.contains("trackMeServiceStarted")){
				if (userInfoPrefs.getBoolean("trackMeServiceStarted", false)) {
					Log.d("TestTrackMEFragment", " TrackMe Started");
					com.nispok.snackbar.Snackbar.with(getActivity()).text("Stop TrackMe first, then change contacts").show(getActivity());
				}
				else {
					Log.d("TestTrackMEFragment", " TrackMe Not Started");
					startPickingContacts();
				}
			} else{
				Log.d("TestTrackMEFragment", " TrackMe Not Started");
				startPickingContacts();
			}
		}
		else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * The picker returns with contactRequestCode, which the first branch of onActivityResult
	 * handles.
	 */
	private void startPickingContacts() {
		Intent contactPickingIntent = new Intent(getActivity(),
				selectContactActivity.class);
		contactPickingIntent.addFlags(7);
		try {
			startActivityForResult(contactPickingIntent, contactRequestCode);
			getActivity().overridePendingTransition(R.anim.open_next,
					R.anim.close_main);
		}
		catch(NullPointerException e) {
			startActivityForResult(contactPickingIntent, contactRequestCode);
			getActivity().overridePendingTransition(R.anim.open_next,
					R.anim.close_main);
		}
	}

	/**
	 * Phone numbers of up to five selected contacts, filled by TrackMeClickListener in list order;
	 * "Not Selected" marks an empty slot.
	 */
	String selectedContact1;
	String selectedContact2;
	String selectedContact3;
	String selectedContact4;
	String selectedContact5;

	/**
	 * onResume installs this on the list view only while tracking is not running.
	 */
	AbsListView.MultiChoiceModeListener multiChoiceListener = new ContactActionModeListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Added contacts are read back from trackMePrefs, and the layout switches to the non-empty
		// state that onCreateView shows.
		if (requestCode == contactRequestCode) {
			if (resultCode == Activity.RESULT_OK) {

				if (trackMePrefs.contains("imagelist")) {
					contactAdapter = new ContactAdapter(this, getActivity(), loadSavedContacts());
				}

				trackMeButton.setVisibility(View.VISIBLE);
				usageInfoRoot.setVisibility(View.GONE);
				infoImageView.setVisibility(View.VISIBLE);
				actionInfoLayout.setEnabled(true);
				actionInfoText.setText(R.string.select_contact_to_start_trackme);
				setListAdapter(contactAdapter);
			}
		}
		// Edit result: editPosition must already hold the row chosen in ContactActionModeListener.
		// The returned contact replaces index editPosition in the three lists and in contacts,
		// then all three keys are saved again. With editPosition 2, entry 2 of each list changes
		// and the others stay.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getExtras() != null) {
					Contacts editContact = data.getExtras().getParcelable(
							"singleselection");
					Gson gson = new Gson();
					prefsEditor = trackMePrefs.edit();
					imageUris.set(editPosition, editContact.getImage());
					contactNames.set(editPosition, editContact.getName());
					contactNumbers.set(editPosition, editContact.getNumber());

					// Each contact field is stored as its own JSON list
					String json = gson.toJson(imageUris);
					prefsEditor.putString("imagelist", json)
					.commit();
					json = gson.toJson(contactNames);
					prefsEditor.putString("namelist", json)
					.commit();
					json = gson.toJson(contactNumbers);
					prefsEditor.putString("numberlist", json).commit();

					contacts.set(editPosition, editContact);
					contactAdapter.notifyDataSetChanged();
					contactAdapter.notifyDataSetInvalidated();
					if ((!contacts.isEmpty()) && (contacts.size() >= 5)) {
						addContactItem.setVisible(false);
						getActivity().supportInvalidateOptionsMenu();
					}
					// The replacement contact starts unselected, so an edited row is not left
					// marked for tracking.
					contacts.get(editPosition).setSelected(false);
				}
			}
		}
	}

	/**
	 * Row being edited. ContactActionModeListener sets it to the lowest checked position before
	 * the picker opens.
	 */
	int editPosition;

}
