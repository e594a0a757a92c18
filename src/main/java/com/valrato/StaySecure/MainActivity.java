/*
 * onCreate builds the drawer from MenuAdapter and takes the action bar titles from that same
 * adapter. It wires the header and footer clicks, shows the stored name and picture, and shows the
 * home row only on a fresh start. Drawer rows go through selectItem, which either swaps a fragment
 * into the content frame or opens the tips activity. Location providers are checked at start and
 * again after the settings screen returns. A safety-notification intent opens the tips whether it
 * starts the activity or arrives through onNewIntent. Leaving takes two Back presses within two
 * seconds.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Home screen: a drawer menu (home, geofences, TrackMe, contacts, settings, safety tips) over a
 * content frame, the user's name and picture in the drawer header (opens the profile) and rate,
 * share and feedback in its footer.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Public and never assigned in this class; onPrepareOptionsMenu reads it.
	 */
	public boolean drawerOpen;
	/** Set by the first Back press; ResetBackPressRunnable clears it 2 s later. */
	public boolean backPressedOnce;

	private DrawerLayout drawerLayout;
	private MenuDrawerToggle drawerToggle;
	private String[] titles;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		MenuAdapter menuAdapter = new MenuAdapter(this, this);
		// Titles come from the same adapter as the rows, so titles[position] matches the row that
		// was tapped.
		titles = menuAdapter.titles;
		drawerList.setAdapter(menuAdapter);
		drawerList.setOnItemClickListener(this);
		drawerToggle = new MenuDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		findViewById(R.id.usernameInNavigation).setOnClickListener(this);
		findViewById(R.id.userPicInNavigation).setOnClickListener(this);
		View.OnClickListener menuClickListener = new MenuClickListener(this);
		findViewById(R.id.rateUs).setOnClickListener(menuClickListener);
		findViewById(R.id.share).setOnClickListener(menuClickListener);
		findViewById(R.id.feedback).setOnClickListener(menuClickListener);
		showUserInHeader();

		// After a recreation the fragment manager restores the shown fragment, so home is not
		// added again.
		if (savedInstanceState == null)
			selectItem(0);
		checkLocationSettings();
		// Runs after the home row is shown, so the tips open over the home screen.
		if (getIntent().getBooleanExtra("FromSafetyNotification", false))
			selectItem(5);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this one.
		setIntent(intent);
		if (intent.getBooleanExtra("FromSafetyNotification", false))
			selectItem(5);
	}

	private void showUserInHeader() {
		SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.usernameInNavigation)).setText(prefs.getString("Name", "Name not set"));
		// Without a stored picture the layout's default image stays.
		if (prefs.contains("imageUri")) {
			try {
				// The photo is scaled to exactly 300 by 300 whatever its shape, so a 600 by 400
				// photo is stretched before createProfileBitmap gets it.
				Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(prefs.getString("imageUri", "")));
				((ImageView) findViewById(R.id.userPicInNavigation)).setImageBitmap(BitmapUtils.createProfileBitmap(
						Bitmap.createScaledBitmap(photo, 300, 300, true), 300));
			} catch (Exception e) {
				// Any failure, such as a missing or unreadable image, is only logged, and the
				// default picture stays.
				Logger.logError("MainActivity", "header picture: " + e);
			}
		}
	}

	/** Drawer rows 0 to 4 replace the content; row 5 opens the safety tips. */
	void selectItem(int position) {
		Fragment fragment;
		// Position 5 and any other value outside 0 to 4 go to the default branch.
		switch (position) {
		case 0:
			fragment = new HomePageFragment();
			break;
		case 1:
			fragment = new GeofenceListFragment();
			break;
		case 2:
			fragment = new TrackMeFragment();
			break;
		case 3:
			fragment = new ContactsFragment();
			break;
		case 4:
			fragment = new SettingsFragment();
			break;
		default:
			// The drawer is closed here because this branch returns before showFragment.
			drawerLayout.closeDrawer(Gravity.START);
			startActivity(new Intent(this, SafetyTipActivity.class));
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
			return;
		}
		showFragment(fragment, titles[position]);
	}

	private void showFragment(Fragment fragment, String title) {
		// No back stack is used, so Back never returns to an earlier fragment and goes to
		// onBackPressed instead.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getActionBar().setTitle(title);
		drawerLayout.closeDrawer(Gravity.START);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}

	/** The drawer header opens the profile. */
	@Override
	public void onClick(View v) {
		// Both header views lead here. The profile has no drawer row, so its title is passed in
		// directly.
		showFragment(new ProfileFragment(), "Profile");
	}

	private void checkLocationSettings() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The dialog appears only when both the GPS and network providers are off.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			new AlertDialog.Builder(this).setTitle("Location is off")
					.setMessage("Turn on location so that help can find you.")
					.setPositiveButton(getString(R.string.settings), new LocationSettingsClickListener(this))
					.setNegativeButton(getString(R.string.cancel), new MainDialogDismissListener(this)).show();
		}
	}

	public void rateUs() {
		new AlertDialog.Builder(this).setTitle("Rate Us").setMessage("Enjoying the app? Please rate it in the store.")
				.setPositiveButton("Rate Now", new RateAppClickListener(this))
				.setNegativeButton("Later", new MainDialogDismissListener(this)).show();
	}

	public void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "Stay safe with me: https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(share, "Share via"));
	}

	public void sendFeedback() {
		// ACTION_SENDTO with a bare "mailto:" limits the chooser to mail apps and leaves the
		// recipient to the user.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		startActivity(Intent.createChooser(mail, "Send feedback"));
	}

	/**
	 * Fragment requests are routed by FragmentActivity. Of the activity's own requests, 1 (location
	 * settings) checks location again and the others (111, device admin) go to the shown fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests started from a support fragment carry the fragment index plus one in the upper
		// 16 bits. For example, a fragment at index 0 asking for 111 sends 65536 + 111 = 65647,
		// and shifting right by 16 gives 1. Such requests have already been delivered by super.
		if ((requestCode >> 16) != 0)
			return;
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Checking again shows the dialog once more if location is still off.
		if (requestCode == 1)
			checkLocationSettings();
		else if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A second press within two seconds leaves through the normal Back handling.
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}
		backPressedOnce = true;
		Toast.makeText(this, "Press Back again to exit", Toast.LENGTH_SHORT).show();
		// Each first press posts a new reset, which clears the flag so that one later press only
		// shows the toast again.
		handler.postDelayed(new ResetBackPressRunnable(this), 2000);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after any saved state is restored, so the drawer indicator matches whether the
		// drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/** Items of the shown fragment are hidden while the drawer is open. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This only hides items; the shown fragment's menu code decides what they are.
		if (drawerOpen)
			for (int i = 0; i < menu.size(); i++)
				menu.getItem(i).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the item first and consumes the home button tap that opens or closes the
		// drawer.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
