/*
 * Runs the screen for a user who has joined a session as a participant: a map tab and a chat tab
 * over a ViewPager, plus a location client whose connection starts tracking, location and marker
 * alarms. Static fields such as userPrefs, services, participantMarkers, newMsgCountView and
 * instance let other classes and the static helpers here reach this state without a reference to
 * the activity. onCreate sends the user to MainActivity when the "userIsParticipant" preference is
 * false. onResume stops the background location service and redraws markers, and onPause restarts
 * that service while "victimInTrouble" is set. Quitting goes through a confirmation dialog, and
 * clearParticipantSession resets the alarms and the session preferences.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class UserIsParticipantActivity extends android.support.v4.app.FragmentActivity implements
		ActionBar.TabListener, com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
		com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Tag passed to Logger.logDebug for every debug line in this class.
	 */
	private final String logTag = "UserInTroubleActivity";
	/**
	 * Set in onCreate only after the participant check passes, so a run that redirects to
	 * MainActivity leaves it unchanged.
	 */
	public static UserIsParticipantActivity instance = null;
	/**
	 * Set in onCreate and used in onTabUnselected to hide the keyboard.
	 */
	private static Context appContext;
	/**
	 * The private "userInfo" preferences. They are static so the static helpers below can read
	 * them, which means onCreate must have run before any of those helpers is called.
	 */
	public static SharedPreferences userPrefs;
	private ViewPager pager;
	/**
	 * Created in onCreate. onConnected starts three alarms on it, and clearParticipantSession
	 * deletes the participant and cancels those alarms.
	 */
	public static AlarmScheduler services;
	/**
	 * Static, so it keeps its value when the activity is recreated in the same process; onResume
	 * reads it to decide whether to retry starting services.
	 */
	private static boolean participantServicesStarted = false;
	private com.google.android.gms.location.LocationClient locationClient;
	public static NetworkConnectivityChecker statusChecker;
	/**
	 * Limits the no-internet dialog to one showing per resumed period; onPause resets it.
	 */
	private static boolean noInternetDialogShown;
	ActionBar actionBar;
	/**
	 * Maps a user name to that user's marker, so refreshMarkers keeps at most one marker per name.
	 */
	public static HashMap<String, com.google.android.gms.maps.model.Marker> participantMarkers;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * When true, onPause does not restart the background location service even if a victim is in
	 * trouble.
	 */
	boolean locationServiceStopped = false;
	// Show message Counter
	public static TextView newMsgCountView;
	/**
	 * Tab position, where 0 is the map and 1 is the chat, following the order in which onCreate
	 * adds the tabs.
	 */
	public static int selectedTab = 0;
	/**
	 * One listener serves both buttons of the quit dialog; it is given this activity.
	 */
	View.OnClickListener buttonClickListener = new UserIsParticipantClickListener(
			UserIsParticipantActivity.this);
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_in_trouble);

		appContext = this;
		// Loaded before the participant check because that check reads it.
		userPrefs = getSharedPreferences("userInfo", android.content.Context.MODE_PRIVATE);

		// Non-participants get MainActivity in a fresh task, and this activity finishes. The
		// return skips all setup below, so the static fields keep their earlier values.
		if (!userPrefs.getBoolean("userIsParticipant", false)) {
			Intent startMainActivity = new Intent(
					UserIsParticipantActivity.this, MainActivity.class);
			startMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMainActivity);
			finish();
			return;
		}

		// Styles the platform action bar title, found by its resource name, as 20 sp white text.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) findViewById(titleId);
		yourTextView.setTextSize(20);
		yourTextView.setTextColor(Color.parseColor("#ffffff"));

		// A new map on each creation, so names are not tied to markers from an earlier map.
		participantMarkers = new HashMap<String, com.google.android.gms.maps.model.Marker>();

		services = new AlarmScheduler(this);

		supportInvalidateOptionsMenu();

		// Published for getInstance only once the activity is known to belong to a participant.
		instance = this;

		// Connect to Google Play Services to use location services
		try {
			// The activity is both callback receiver and failure listener. connect is
			// asynchronous, and onConnected later saves the last location and starts the alarms.
			// If construction throws, the error is printed and setup continues with a null client,
			// which onDestroy checks for.
			locationClient = new com.google.android.gms.location.LocationClient(this, this, this);
			if (!locationClient.isConnected()) {
				locationClient.connect();
			} else {
				Logger.logDebug(logTag, "Location Client Already Connected.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ParticipantPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new UserIsParticipantPageChangeListener(this));

		// Set up action bar
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Map tab
		LayoutInflater inflter = LayoutInflater
				.from(UserIsParticipantActivity.this);
		View view = inflter.inflate(R.layout.tab_custom_map_title, null);
		TextView titleMessage = (TextView) view
				.findViewById(R.id.titleMessage);

		ActionBar.Tab mapTab = actionBar.newTab();
		mapTab.setCustomView(view);
		mapTab.setTabListener(this);

		// Chat view tab
		LayoutInflater inflater = LayoutInflater
				.from(UserIsParticipantActivity.this);
		View customNav = inflater.inflate(R.layout.tab_custom_message_title,
				null);
		TextView title = (TextView) customNav.findViewById(R.id.titleMessage);
		newMsgCountView = (TextView) customNav.findViewById(R.id.newMsgCount);
		newMsgCountView.setVisibility(View.INVISIBLE);
		ActionBar.Tab messageTab = actionBar.newTab();
		messageTab.setCustomView(customNav);
		messageTab.setTabListener(this);

		// Adding the map tab first gives it position 0 and the chat tab position 1, which the tab
		// callbacks rely on.
		actionBar.addTab(mapTab);
		actionBar.addTab(messageTab);

		// Create Network Status checker
		statusChecker = new NetworkConnectivityChecker(
				UserIsParticipantActivity.this);
		// Services start here only on a fresh creation with network; a recreation with saved state
		// leaves the flag as it was. Without network the flag is false, so onResume tries again.
		if (statusChecker.isNetworkAvailable()) {
			if (savedInstanceState == null) {
				initServices();
				participantServicesStarted = true;
			} else {
				Logger.logDebug(logTag, "UserInTroubleActivity: "
						+ "Re-visiting the activity");
			}
		} else {
			showNoInternetDialog(UserIsParticipantActivity.this);
			participantServicesStarted = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The background location service runs only while this screen is paused; onPause
			// starts it again.
			stopService(new Intent(getApplicationContext(),
					StaySecureLocationService.class));
			refreshMarkers();
			// If participant status was cleared while the screen was away, the markers, the
			// session and the map fragment's location client are torn down.
			if (!userPrefs.getBoolean("userIsParticipant", false)) {
				if (participantMarkers != null && (!participantMarkers.isEmpty()))
					participantMarkers.clear();
				clearParticipantSession();
				disconnectLocationClient();
			}
			// "shownNewMsg" defaults to true, so the badge appears only when it was explicitly
			// stored as false; the count defaults to 0.
			if (!userPrefs.getBoolean("shownNewMsg", true)) {
				newMsgCountView.setVisibility(View.VISIBLE);
				newMsgCountView.setText(userPrefs.getInt("numNewMsg", 0) + "");
			}
			// Here we make sure that the services have been already started
			// If not start them
			if (!participantServicesStarted) {
				if (statusChecker.isNetworkAvailable()) {
					initServices();
					participantServicesStarted = true;
				} else {
					showNoInternetDialog(UserIsParticipantActivity.this);
					// The flag is set even when offline, so later resumes take the else branch and
					// only re-show the dialog while there is no network.
					participantServicesStarted = true;
				}
			} else {
				Logger.logDebug(logTag, "ParticipantServicesStarted: "
						+ participantServicesStarted);
				if (!statusChecker.isNetworkAvailable()) {
					showNoInternetDialog(UserIsParticipantActivity.this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Reset before the screen leaves, so the next resume may show the dialog again.
		noInternetDialogShown = false;
		super.onPause();
		// Without a victim in trouble, cached messages and tracked users are dropped on every
		// pause; with one, they are kept and location reporting moves to the background service.
		if (!userPrefs.getBoolean("victimInTrouble", false)) {
			AppController.messages.clear();
			AppController.trackedUsers.clear();
		}
		if (userPrefs.getBoolean("victimInTrouble", false)
				&& !locationServiceStopped) {
			startService(new Intent(getApplicationContext(),
					StaySecureLocationService.class));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects only this activity's client; the map fragment's client is handled by
		// disconnectLocationClient.
		if (locationClient != null)
			locationClient.disconnect();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.participants_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.callToInform:
			// Open the dialer
			startActivity(new Intent(Intent.ACTION_DIAL));
			break;
		case R.id.quitSession:
			showQuitDialog();
			break;
		default:
			// Items not handled here go to the superclass, and its result is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Reuses the dialog_iamsafe layout with new text: the IneedHelpBtn button becomes "NO" and
	 * ImSafeBtn becomes "YES". The dialog is stored in the dialog field before it is shown.
	 */
	private void showQuitDialog() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.dialog_iamsafe, null, false);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.textViewDialogUIPTitle);
		title.setText("Confirmation");
		TextView dialogMessage = (TextView) view
				.findViewById(R.id.textViewDialogUIPMessage);
		dialogMessage
				.setText("Your help might save someone's life. Are you sure you want to quit?");
		Button btListen = (Button) view.findViewById(R.id.IneedHelpBtn);
		btListen.setText("NO");
		Button btOk = (Button) view.findViewById(R.id.ImSafeBtn);
		btOk.setText("YES");

		dialog = alertDialogBuilder.create();

		// On click listeners
		btOk.setOnClickListener(buttonClickListener);
		btListen.setOnClickListener(buttonClickListener);

		// Show dialog to confirm
		dialog.show();
	}

	/**
	 * Location updates are removed only if a request was registered. The client and request are
	 * then nulled, so repeat calls do nothing. A client that exists but is not connected is left
	 * as it is.
	 */
	public static void disconnectLocationClient() {
		try {
			if (ParticipantMapFragment.locationClient != null) {
				if (ParticipantMapFragment.locationClient.isConnected()) {
					if (ParticipantMapFragment.locationRequest != null) {
						ParticipantMapFragment.locationClient
								.removeLocationUpdates(ParticipantMapFragment.instance);
						ParticipantMapFragment.locationRequest = null;
					}
					ParticipantMapFragment.locationClient.disconnect();
					ParticipantMapFragment.locationClient = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Services are started once the location client connects
	private void initServices() {
	}

	/**
	 * Steps run in order inside one try block, so an exception stops the rest. For example, if
	 * services is still null because onCreate returned early, the exception is printed and no
	 * preference is reset.
	 */
	public static void clearParticipantSession() {
		try {
			services.deleteParticipant();
			services.cancelAlarms();
			AppController.messages.clear();
			SharedPreferences.Editor prefsEditor = userPrefs.edit();
			prefsEditor.putBoolean("userIsParticipant", false);
			prefsEditor.putBoolean("userIsEmergencyContact", false);
			prefsEditor.remove("MessagesArrayList");
			prefsEditor.remove("numNewMsg");
			prefsEditor.putBoolean("servicesStarted", false);
			// Editor commits apply removals before puts, whatever the call order, so this key ends
			// up stored as false. Either way the check in onConnected(Bundle) reads false and starts the
			// alarms again on the next session.
			prefsEditor.remove("servicesStarted");
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog at most once until onPause clears noInternetDialogShown.
	 */
	private void showNoInternetDialog(Context context) {
		if (!noInternetDialogShown) {
			AlertDialogManager alert = new AlertDialogManager();
			alert.showDialog(context,
					getString(R.string.no_internert_connection),
					getString(R.string.no_interent_message),
					getString(R.string.settings), getString(R.string.cancel),
					false);
			noInternetDialogShown = true;
		}
	}

	/**
	 * Returns the last activity that passed the participant check in onCreate, or null if none
	 * has.
	 */
	public static UserIsParticipantActivity getInstance() {
		return instance;
	}

	@Override
	public void onConnected(Bundle bundle) {
		try {
			if (locationClient.isConnected()) {
				Logger.logDebug(logTag, "Location Client Connected");
				Location location = locationClient.getLastLocation();
				// The commit runs even without a fix, and then nothing changes.
				prefsEditor = userPrefs.edit();
				// Stored as "latitude/longitude" text, for example "51.5/-0.12", once a fix is known.
				// The alarms start either way; the location alarm stores later fixes.
				if (location != null)
					prefsEditor.putString("Location", location.getLatitude() + "/"
							+ location.getLongitude());
				prefsEditor.commit();

				// "servicesStarted" keeps reconnects and recreations from starting the alarms
				// twice; clearParticipantSession resets it for the next session.
				if (!userPrefs.getBoolean("servicesStarted", false)) {
					// Get all the online participants in a specific team
					services.startTrackingAlarm(UserIsParticipantActivity.this);
					// Get location of current user
					services.startLocationAlarm(UserIsParticipantActivity.this);
					// Get location of all the participants
					services.startMarkerAlarm(UserIsParticipantActivity.this);

					// This local editor shadows the prefsEditor field.
					SharedPreferences.Editor prefsEditor = userPrefs.edit();
					prefsEditor.putBoolean("servicesStarted", true);
					prefsEditor.commit();
				}
			} else {
				Logger.logDebug(logTag, "Location Client Not Connected "
						+ "\nRe-connecting...");
				// Retries the connection when the callback arrives while the client is not
				// connected.
				locationClient.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult arg0) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab position drives the pager with a smooth scroll.
		pager.setCurrentItem(tab.getPosition(), true);
		selectedTab = tab.getPosition();
		// Opening the chat marks messages as seen, drops the count and hides the badge with GONE,
		// not the INVISIBLE that onCreate uses.
		if (selectedTab == 1) {
			SharedPreferences.Editor prefsEditor = userPrefs.edit();
			prefsEditor.putBoolean("shownNewMsg", true);
			prefsEditor.remove("numNewMsg");
			prefsEditor.commit();
			newMsgCountView.setVisibility(View.GONE);

			if (AppController.messages.size() != 0) {
				try {
					// The chat fragment's static empty view may not exist yet, so the exception is
					// caught and printed.
					VictimChatFragment.emptyView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The framework calls onTabUnselected for the old tab before onTabSelected for the new
		// one, so after a switch selectedTab holds the new position.
		selectedTab = tab.getPosition();
		if (selectedTab == 1) {
			// Leaving the chat tab hides the keyboard, using the badge's window token.
			KeyboardUtils.hideKeyboard(appContext, newMsgCountView.getWindowToken());
		}
	}

	// Redraws a marker for every tracked user on the map
	public static void refreshMarkers() {
		try {
			if (ParticipantMapFragment.map != null) {
				if (userPrefs.getBoolean("userIsParticipant", false)) {
					if (AppController.trackedUsers != null
							&& AppController.trackedUsers.size() >= 1) {
						for (int i = 0; i < AppController.trackedUsers.size(); i++) {
							LocationData u = AppController.trackedUsers.get(i);

							// Remove the user's old marker
							if (participantMarkers != null
									&& participantMarkers.size() >= 1) {
								if (participantMarkers.containsKey(u.getName()))
									participantMarkers.get(u.getName())
											.remove();
							}

							// Build the marker for this user in the team
							MarkerOptions markerOptions = new MarkerOptions()
									.title(u.getName())
									.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
											.fromResource(R.drawable.marker_yellow))
									.position(new LatLng(u.getLatitude(), u.getLongitude()));

							// Add the marker onto the map
							com.google.android.gms.maps.model.Marker m = ParticipantMapFragment.map
									.addMarker(markerOptions);

							// Update the list that holds the participant
							// markers on the map
							participantMarkers.put(u.getName(), m);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
