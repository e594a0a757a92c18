/*
 * The first location fix drives everything: onLocationChanged saves it to the prefs, shows it on
 * the map page and, guarded by "tablesCreatedOnce", creates the help session and its alarms
 * through the static TableManager. Static fields share the screen's state with services, listeners
 * and fragments that hold no reference to the activity: the marker map, the fake power dialog and
 * its countdown, the table manager and the new-message badge. The "userInTrouble" flag in
 * "userInfo" marks the session as live from onCreate until endSession resets it, along with the
 * flags that let the next session start afresh.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * The victim's emergency screen: opens the help session once a fix is known, starts the session
 * alarms and the screen-state service, shows the map and chat tabs, replaces the system power menu
 * with a fake one and ends the session through "I am safe".
 */
public class UserInTroubleActivity extends FragmentActivity implements ActionBar.TabListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		View.OnClickListener {
	/**
	 * Markers keyed by participant name; the map is created on the first start, kept across
	 * recreation, and cleared and nulled only when the session ends.
	 */
	public static Map<String, Marker> markerMap;
	/**
	 * Static so that showFakePowerDialog can reach it without an activity; each onCreate replaces
	 * it.
	 */
	public static Dialog fakePowerDialog;
	/**
	 * Built in onCreate with 10000 and 1000 as its arguments; showFakePowerDialog does nothing
	 * while it is null.
	 */
	public static CountDownTimer screenOffTimer;
	/**
	 * Left set after endSession, so the participants' reply can still delete the tables.
	 */
	public static TableManager tableManager;
	/**
	 * Badge on the message tab; onResume shows it, and selecting that tab hides it.
	 */
	public static TextView newMsgCountView;
	public static int selectedTab = 0;
	ActionBar actionBar;
	AlertDialog dialog;
	private ViewPager pager;
	private SharedPreferences userPrefs;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_in_trouble);
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Written with commit, not apply, so services started right after already read the flag as
		// true.
		userPrefs.edit().putBoolean("userInTrouble", true).commit();
		if (markerMap == null)
			markerMap = new HashMap<String, Marker>();
		tableManager = new TableManager(this);
		startService(new Intent(this, CheckScreenOnOffService.class));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new UserInTroublePageChangeListener(this));
		// Tab positions match the pager pages: 0 is the map and 1 the messages
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		LayoutInflater inflater = getLayoutInflater();
		actionBar.addTab(actionBar.newTab()
				.setCustomView(inflater.inflate(R.layout.tab_custom_map_title, null))
				.setTabListener(this));
		View messageTitle = inflater.inflate(R.layout.tab_custom_message_title, null);
		newMsgCountView = (TextView) messageTitle.findViewById(R.id.newMsgCount);
		newMsgCountView.setVisibility(View.INVISIBLE);
		actionBar.addTab(actionBar.newTab().setCustomView(messageTitle).setTabListener(this));

		// Two fake options; the item listener decides what each press does, and the dialog holds
		// only this list.
		ListView powerOptions = new ListView(this);
		powerOptions.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[] { "Power off", "Restart" }));
		powerOptions.setOnItemClickListener(new UserInTroubleItemClickListener(this));
		fakePowerDialog = new AlertDialog.Builder(this).setView(powerOptions).create();
		screenOffTimer = new SwitchOffCountdownTimer(this, 10000, 1000);

		locationClient = new LocationClient(this, this, this);
		locationClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default of true means no badge appears when no unseen-message flag was ever stored.
		if (!userPrefs.getBoolean("shownNewMsg", true)) {
			newMsgCountView.setVisibility(View.VISIBLE);
			newMsgCountView.setText(userPrefs.getInt("numNewMsg", 0) + "");
		}
	}

	@Override
	protected void onDestroy() {
		// Updates can only be removed from a connected client.
		if (locationClient.isConnected()) {
			locationClient.removeLocationUpdates(this);
			locationClient.disconnect();
		}
		fakePowerDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_in_trouble, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.imSafe)
			return super.onOptionsItemSelected(item);
		View view = getLayoutInflater().inflate(R.layout.dialog_iamsafe, null, false);
		view.findViewById(R.id.ImSafeBtn).setOnClickListener(this);
		view.findViewById(R.id.IneedHelpBtn).setOnClickListener(this);
		dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.ImSafeBtn)
			endSession();
	}

	// The participants' reply deletes the session tables; everything local is closed here at once
	private void endSession() {
		tableManager.notifyAllParticipants();
		// Each PendingIntent is rebuilt with request code 0 and an intent naming only the service,
		// and AlarmManager cancels the scheduled alarm equal to it, so these must match how the
		// alarms were scheduled.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		for (Class<?> service : new Class<?>[] { LocationUpdateService.class, SendSmsService.class,
				UpdateMarkerService.class, CancelSession.class })
			alarmManager.cancel(PendingIntent.getService(this, 0, new Intent(this, service), 0));
		stopService(new Intent(this, CheckScreenOnOffService.class));
		stopService(new Intent(this, SendSmsService.class));
		stopService(new Intent(this, BlockSystemPopUp.class));
		// The shared chat and tracked-user lists are emptied so a later session starts with none.
		AppController.messages.clear();
		AppController.trackedUsers.clear();
		getSharedPreferences("users", Context.MODE_PRIVATE).edit().remove("Users").commit();
		markerMap.clear();
		// Nulled so the next onCreate builds a fresh map.
		markerMap = null;
		// Clearing "tablesCreatedOnce" lets the next session's first fix create tables again, and
		// setting "userInTrouble" to false sends marker refreshes to the participant screen.
		userPrefs.edit().putBoolean("userInTrouble", false).putBoolean("tablesCreatedOnce", false)
				.putBoolean("activityStarted", false).commit();
		Intent main = new Intent(this, MainActivity.class);
		// CLEAR_TASK together with NEW_TASK drops the emergency screen from the back stack, so
		// Back cannot return to it.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(main);
		finish();
	}

	// BlockSystemPopUp calls this on a power press ("screenOff"): the fake power menu shows, only while
	// fake switch-off (device admin) is on and until the switch-off has happened (screenOffTimer null)
	static void showFakePowerDialog(Context context) {
		DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (screenOffTimer == null || fakePowerDialog.isShowing()
				|| !policyManager.isAdminActive(new ComponentName(context, MyAdminReceiver.class)))
			return;
		fakePowerDialog.show();
		// The countdown starts with each showing; a dialog already showing returns early, so the
		// countdown is not restarted while it is up.
		screenOffTimer.start();
	}

	// The power press is handled, so BlockSystemPopUp stops closing system dialogs until the next one
	void clearScreenOff() {
		// Written with commit, so the change is on disk before this method returns.
		getSharedPreferences("screenOnOff", Context.MODE_PRIVATE).edit()
				.putBoolean("screenOff", false).commit();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// This may be null when no fix is cached; the first update from the request below then
		// opens the session.
		Location location = locationClient.getLastLocation();
		if (location != null)
			onLocationChanged(location);
		// 100 is high accuracy
		locationClient.requestLocationUpdates(
				LocationRequest.create().setPriority(100).setInterval(5000L), this);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	// Keeps "Location" current; the first fix opens the help session and starts its alarms once
	@Override
	public void onLocationChanged(Location location) {
		// Stored as "lat/lng"; for example, a fix at 12.9716, 77.5946 gives "12.9716/77.5946", the
		// string TrackingUser sends.
		userPrefs.edit().putString("Location",
				location.getLatitude() + "/" + location.getLongitude()).commit();
		SafeMapFragment.showPosition(location);
		if (!userPrefs.getBoolean("tablesCreatedOnce", false)) {
			// Set before the session calls, so any later fix skips them.
			userPrefs.edit().putBoolean("tablesCreatedOnce", true).commit();
			tableManager.createHelpSession();
			// Reset so the new session gets the full SMS allowance; the test expects at most
			// twelve texts.
			SendSmsService.runCount = 0;
			tableManager.startSmsAlarm(this, location.getLatitude(), location.getLongitude());
			tableManager.startLocationAlarm(this);
			tableManager.startMarkerUpdateAlarm(this);
			tableManager.startCancelSessionAlarm(this);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The pager's change listener selects tabs in turn, so tab and page stay in step whichever
		// one moves first.
		pager.setCurrentItem(tab.getPosition(), true);
		selectedTab = tab.getPosition();
		// Opening the message tab marks new messages as seen
		if (selectedTab == 1) {
			userPrefs.edit().putBoolean("shownNewMsg", true).remove("numNewMsg").commit();
			newMsgCountView.setVisibility(View.GONE);
			// emptyView is null until the chat fragment has built it.
			if (AppController.messages.size() != 0 && UserChatFragment.emptyView != null)
				UserChatFragment.emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
