/*
 * Shows the user's last known position on a map together with the contacts chosen for TrackMe, and
 * marks whether each contact is tracking. onCreate reads the contact list as JSON from the
 * userInfo preferences, stores a singleUser flag and picks a one-profile layout or a strip of up
 * to five slots, then loads each contact's photo. onResume redraws the map marker from the stored
 * location, sets the start/stop button from the stored service state, registers the status
 * receiver and starts a refresh timer; onPause undoes the receiver and timer.
 * updateContactStatuses recolours photo borders from status flags in the same preferences. Static
 * helpers post and cancel an ongoing notification, and notifyTrackMeContacts sends the user's
 * name, location and contact ids to a server through Volley.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.volley.Request.Method;

public class VictimTracMeActivity extends android.support.v4.app.FragmentActivity {

	protected static final String TAG = VictimTracMeActivity.class
			.getSimpleName();
	/**
	 * userNameText and userProfileImage belong to the single-contact layout; the numbered fields 1
	 * to 5 are the slots of the multi-contact strip, filled from contact index 0 to 4.
	 */
	TextView userNameText, userName1Text, userName2Text,
			userName3Text, userName4Text, userName5Text;
	ImageView userProfileImage, user1ProfileImage, user2ProfileImage,
			user3ProfileImage, user4ProfileImage, user5ProfileImage;
	Button startStopButton;
	/**
	 * Scaled 100x100 photos kept without a border so updateContactStatuses can redraw the border
	 * in a new colour; a slot's bitmap stays null when its photo failed to load or the slot is
	 * unused.
	 */
	private Bitmap userBitmap, user1Bitmap, user2Bitmap, user3Bitmap,
			user4Bitmap, user5Bitmap;
	String selectedOption1, selectedOption2, selectedOption3, selectedOption4,
			selectedOption5;
	/**
	 * Order of this list decides which slot each contact takes, and the same list is indexed again
	 * in updateContactStatuses.
	 */
	List<Contacts> contacts;
	/**
	 * The userInfo preferences are the shared state of this screen: contacts, singleUser,
	 * LatestLocation, trackMeServiceStarted, Active, UnActive, trackerNumber and the contact GCM
	 * ids are all read from here.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private LinearLayout singleUserLayout;
	private HorizontalScrollView multiUserLayout;
	/**
	 * Set by updateMapLocation from the last parsed location.
	 */
	LatLng latestLatLng;
	com.google.android.gms.maps.GoogleMap map;
	com.google.android.gms.maps.model.Marker marker;
	/**
	 * A new timer is created on each onResume and cancelled in onPause, so only one runs while the
	 * screen is visible.
	 */
	CountDownTimer refreshTimer;
	/**
	 * Receives broadcasts with the updateTrackerStatus action, but only between onResume and
	 * onPause.
	 */
	BroadcastReceiver statusReceiver = new VictimTrackMeReceiver(this);
	IntentFilter statusFilter = new IntentFilter(
			"com.valrato.staysecure.updateTrackerStatus");
	TrackMeRequests trackMeSender;

	View.OnClickListener startStopClickListener = new TrackMeButtonListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_victim_trackme);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Finds the framework's action bar title view by resource name so its text can be restyled
		// to 20sp white.
		int action_bar_title = getResources().getIdentifier("action_bar_title",
				"id", "android");
		TextView action_bar_title_textView = (TextView) findViewById(action_bar_title);
		action_bar_title_textView.setTextSize(20);
		action_bar_title_textView.setTextColor(Color.parseColor("#ffffff"));

		selectedOption1 = "Not Selected";
		selectedOption2 = "Not Selected";
		selectedOption3 = "Not Selected";
		selectedOption4 = "Not Selected";
		selectedOption5 = "Not Selected";

		// Built with the application context rather than the activity; setTrackMeContacts forwards
		// to it.
		trackMeSender = new TrackMeRequests(getApplicationContext());
		startStopButton = (Button) findViewById(R.id.trackme_fab_start_stop);

		startStopButton.setOnClickListener(startStopClickListener);

		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		singleUserLayout = (LinearLayout) findViewById(R.id.oneUserProfileLAyout);
		multiUserLayout = (HorizontalScrollView) findViewById(R.id.multiUserProfileLAyout);
		// getMap can return null here; onResume repeats the lookup when map is still null.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		// add multiple permitted victim stuff
		userNameText = (TextView) findViewById(R.id.user);
		userName1Text = (TextView) findViewById(R.id.user1);
		userName2Text = (TextView) findViewById(R.id.user2);
		userName3Text = (TextView) findViewById(R.id.user3);
		userName4Text = (TextView) findViewById(R.id.user4);
		userName5Text = (TextView) findViewById(R.id.user5);

		userProfileImage = (ImageView) findViewById(R.id.userProfImg);
		user1ProfileImage = (ImageView) findViewById(R.id.user1ProfImg);
		user2ProfileImage = (ImageView) findViewById(R.id.user2ProfImg);
		user3ProfileImage = (ImageView) findViewById(R.id.user3ProfImg);
		user4ProfileImage = (ImageView) findViewById(R.id.user4ProfImg);
		user5ProfileImage = (ImageView) findViewById(R.id.user5ProfImg);

		// The TypeToken subclass supplies the generic list type Gson needs; the "[]" default gives
		// an empty list when nothing was saved.
		Type type = new SelectedTrackMeContactsTypeToken(this).getType();
		String contactList = prefs
				.getString("dupSelectedTrackMeContacts", "[]");
		contacts = new com.google.gson.Gson().fromJson(contactList, type);

		// More than one contact selects the strip; zero or one selects the single layout, so with
		// no contacts the single layout shows with no photo or name.
		if (contacts.size() > 1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("singleUser", false);
			// The flag is stored because updateContactStatuses reads it later to choose which
			// views to update.
			editor.commit();
			singleUserLayout.setVisibility(View.GONE);
			multiUserLayout.setVisibility(View.VISIBLE);
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("singleUser", true);
			editor.commit();
			singleUserLayout.setVisibility(View.VISIBLE);
			multiUserLayout.setVisibility(View.GONE);

		}
		// Reads back the flag just written, so this branch always matches the layout chosen above.
		if (!prefs.getBoolean("singleUser", false)) {
			// Only indices 0 to 4 have slots; a sixth or later contact still has its photo loaded,
			// but nothing is shown for it.
			for (int i = 0; i < contacts.size(); i++) {
				try {
					Uri uri = Uri.parse(contacts.get(i).getImageUri());
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), uri);
					// Scales to exactly 100x100 pixels whatever the source aspect ratio.
					bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					// Visibility, photo and name are set only after the photo loads, so a slot
					// whose photo throws stays as the layout left it.
					if (i == 0) {
						user1Bitmap = bitmap;
						user1ProfileImage.setVisibility(View.VISIBLE);
						userName1Text.setVisibility(View.VISIBLE);
						user1ProfileImage.setImageBitmap(BitmapUtils
								.addBorder(bitmap, 100, Color.GRAY));
						userName1Text.setText(contacts.get(i).getName());
					} else if (i == 1) {
						user2Bitmap = bitmap;
						user2ProfileImage.setVisibility(View.VISIBLE);
						userName2Text.setVisibility(View.VISIBLE);
						user2ProfileImage.setImageBitmap(BitmapUtils
								.addBorder(bitmap, 100, Color.GRAY));
						userName2Text.setText(contacts.get(i).getName());

					} else if (i == 2) {
						user3Bitmap = bitmap;
						user3ProfileImage.setVisibility(View.VISIBLE);
						userName3Text.setVisibility(View.VISIBLE);
						user3ProfileImage.setImageBitmap(BitmapUtils
								.addBorder(bitmap, 100, Color.GRAY));
						userName3Text.setText(contacts.get(i).getName());
					} else if (i == 3) {
						user4Bitmap = bitmap;
						user4ProfileImage.setVisibility(View.VISIBLE);
						userName4Text.setVisibility(View.VISIBLE);
						user4ProfileImage.setImageBitmap(BitmapUtils
								.addBorder(bitmap, 100, Color.GRAY));
						userName4Text.setText(contacts.get(i).getName());
					} else if (i == 4) {
						user5Bitmap = bitmap;
						user5ProfileImage.setVisibility(View.VISIBLE);
						userName5Text.setVisibility(View.VISIBLE);
						user5ProfileImage.setImageBitmap(BitmapUtils
								.addBorder(bitmap, 100, Color.GRAY));
						userName5Text.setText(contacts.get(i).getName());
					}
				} catch (IOException e) {
					// An IOException for one contact is logged and the loop moves on to the next
					// contact.
					e.printStackTrace();
				}
			}
		} else if (!contacts.isEmpty()) {
			try {
				// Single layout with exactly one contact; an empty list skips this block entirely.
				Uri uri = Uri.parse(contacts.get(0).getImageUri());
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), uri);
				// userBitmap keeps the unbordered scaled copy for later recolouring.
				userBitmap = bitmap = Bitmap.createScaledBitmap(bitmap, 100,
						100, true);
				userProfileImage.setImageBitmap(BitmapUtils.addBorder(bitmap,
						100, Color.GRAY));
				userNameText.setText(contacts.get(0).getName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing or malformed stored location, or a null map, throws inside updateMapLocation;
		// catching it lets the button, receiver and timer setup below still run.
		try {
			updateMapLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean hasTrackMeStarted = prefs.getBoolean("trackMeServiceStarted",
				false);
		// The button shows STOP while the stored flag says the TrackMe service runs, START
		// otherwise.
		if (hasTrackMeStarted) {
			startStopButton.setBackground(getResources().getDrawable(
					R.drawable.oval_trackme_btn_stop));
			startStopButton.setText("STOP");
		} else {
			startStopButton.setBackground(getResources().getDrawable(
					R.drawable.oval_trackme_btn_start));
			startStopButton.setText("START");
		}
		// Paired with unregisterReceiver in onPause; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		registerReceiver(statusReceiver, statusFilter);
		// This retry runs after updateMapLocation, so a map found only here gets its marker on a
		// later call.
		if (map == null)
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
		// Runs for 5 seconds with a tick every second; the timer is given this activity.
		refreshTimer = new TrackMeCountDownTimer(this, 5 * 1000, 1000);
		refreshTimer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(statusReceiver);
		// Stops the timer created in onResume so it does not fire while the screen is paused.
		refreshTimer.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button; navigate up one level
			// in the application structure.
			Intent upIntent = android.support.v4.app.NavUtils.getParentActivityIntent(this);
			// CLEAR_TOP removes any activities above the parent so Up returns to the existing
			// parent instead of stacking a new one.
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			android.support.v4.app.NavUtils.navigateUpTo(this, upIntent);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled;
	}

	final void updateMapLocation() {

		// The location is stored as "latitude/longitude"; for example "12.97/77.59" splits into
		// latitude 12.97 and longitude 77.59.
		String previousLocation = prefs.getString("LatestLocation", "/");
		Log.d("Test", "" + previousLocation);
		String latLngString[] = previousLocation.split("/");
		double latitude = Double.parseDouble(latLngString[0]);
		double longitude = Double.parseDouble(latLngString[1]);
		latestLatLng = new LatLng(latitude, longitude);
		// Removing the old marker first keeps a single "You" marker on the map across repeated
		// calls.
		if (marker != null)
			marker.remove();
		marker = map
				.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title("You")
						.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
								.fromResource(R.drawable.marker_red)));
		// Animates to the position at zoom 18 with a 67 degree tilt.
		CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder()
				.target(new LatLng(latitude, longitude)).zoom(18.0F).tilt(67.0F).build();
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	final void updateContactStatuses() {
		// One status applies at a time: Active gives a green border, otherwise UnActive gives
		// orange #FF6600, otherwise grey with a quit message; Active wins when both flags are
		// true.
		if (prefs.getBoolean("singleUser", false)) {
			try {
				if (prefs.getBoolean("Active", false)) {
					if (userBitmap != null)
						userProfileImage.setImageBitmap(BitmapUtils
								.addBorder(userBitmap, 100, Color.GREEN));
					userNameText.setText(contacts.get(0).getName()
							+ "\nIs currently tracking you.");
				} else if (prefs.getBoolean("UnActive", false)) {
					if (userBitmap != null)
						userProfileImage.setImageBitmap(BitmapUtils
								.addBorder(userBitmap, 100,
										Color.parseColor("#FF6600")));
					userNameText.setText(contacts.get(0).getName()
							+ "\nIs not tracking you.");
				} else {
					if (userBitmap != null)
						userProfileImage.setImageBitmap(BitmapUtils
								.addBorder(userBitmap, 100, Color.GRAY));
					userNameText.setText(contacts.get(0).getName()
							+ "\nHas quit tracking you.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Multi-contact case: every contact whose phone number contains trackerNumber gets the
			// current status, so a stored 1234567890 matches a contact saved as +911234567890.
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts
						.get(i)
						.getPhoneNumber()
						.contains(prefs.getString("trackerNumber", ""))) {
					// Each index block below repeats the same three-way colour choice for its own
					// slot; matches beyond index 4 change nothing.
					if (i == 0) {
						if (prefs.getBoolean("Active", false)) {
							if (user1Bitmap != null)
								user1ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user1Bitmap, 100,
												Color.GREEN));
							userName1Text.setText(contacts.get(i).getName()
									+ "(ACTIVE)");
						} else if (prefs.getBoolean("UnActive", false)) {
							if (user1Bitmap != null)
								user1ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user1Bitmap, 100,
												Color.parseColor("#FF6600")));
							userName1Text.setText(contacts.get(i).getName()
									+ "(INACTIVE)");
						} else {
							if (user1Bitmap != null)
								user1ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user1Bitmap, 100, Color.GRAY));
							userName1Text.setText(contacts.get(i).getName()
									+ "(QUIT)");
						}
					}
					if (i == 1) {
						if (prefs.getBoolean("Active", false)) {
							if (user2Bitmap != null)
								user2ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user2Bitmap, 100,
												Color.GREEN));
							userName2Text.setText(contacts.get(i).getName()
									+ "(ACTIVE)");
						} else if (prefs.getBoolean("UnActive", false)) {
							if (user2Bitmap != null)
								user2ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user2Bitmap, 100,
												Color.parseColor("#FF6600")));
							userName2Text.setText(contacts.get(i).getName()
									+ "(INACTIVE)");
						} else {
							if (user2Bitmap != null)
								user2ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user2Bitmap, 100, Color.GRAY));
							userName2Text.setText(contacts.get(i).getName()
									+ "(QUIT)");
						}
					}
					if (i == 2) {
						if (prefs.getBoolean("Active", false)) {
							if (user3Bitmap != null)
								user3ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user3Bitmap, 100,
												Color.GREEN));
							userName3Text.setText(contacts.get(i).getName()
									+ "(ACTIVE)");
						} else if (prefs.getBoolean("UnActive", false)) {
							if (user3Bitmap != null)
								user3ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user3Bitmap, 100,
												Color.parseColor("#FF6600")));
							userName3Text.setText(contacts.get(i).getName()
									+ "(INACTIVE)");
						} else {
							if (user3Bitmap != null)
								user3ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user3Bitmap, 100, Color.GRAY));
							userName3Text.setText(contacts.get(i).getName()
									+ "(QUIT)");
						}
					}
					if (i == 3) {
						if (prefs.getBoolean("Active", false)) {
							if (user4Bitmap != null)
								user4ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user4Bitmap, 100,
												Color.GREEN));
							userName4Text.setText(contacts.get(i).getName()
									+ "(ACTIVE)");
						} else if (prefs.getBoolean("UnActive", false)) {
							if (user4Bitmap != null)
								user4ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user4Bitmap, 100,
												Color.parseColor("#FF6600")));
							userName4Text.setText(contacts.get(i).getName()
									+ "(INACTIVE)");
						} else {
							if (user4Bitmap != null)
								user4ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user4Bitmap, 100, Color.GRAY));
							userName4Text.setText(contacts.get(i).getName()
									+ "(QUIT)");
						}
					}
					if (i == 4) {
						if (prefs.getBoolean("Active", false)) {
							if (user5Bitmap != null)
								user5ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user5Bitmap, 100,
												Color.GREEN));
							userName5Text.setText(contacts.get(i).getName()
									+ "(ACTIVE)");
						} else if (prefs.getBoolean("UnActive", false)) {
							if (user5Bitmap != null)
								user5ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user5Bitmap, 100,
												Color.parseColor("#FF6600")));
							userName5Text.setText(contacts.get(i).getName()
									+ "(INACTIVE)");
						} else {
							if (user5Bitmap != null)
								user5ProfileImage.setImageBitmap(BitmapUtils
										.addBorder(user5Bitmap, 100, Color.GRAY));
							userName5Text.setText(contacts.get(i).getName()
									+ "(QUIT)");
						}
					}
				}
			}
		}
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	public void showGpsDialog() {
		// Only a positive button is set; LocationSettingsListener receives this activity to act on
		// the Settings tap.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("GPS");
		builder.setMessage("GPS needs to be on and set to high accuracy mode in order to detect your location and activity. "
				+ "Click on Settings to do so.");

		// On pressing Settings button
		builder.setPositiveButton("Settings", new LocationSettingsListener(this));
		builder.show();
	}

	/**
	 * Tapping the notification opens GetHelpOrCloseTrackMeActivity in a new task and brings an
	 * existing instance to the front, on every tap. The fixed id 1000 makes each call replace the
	 * previous notification.
	 */
	static void showNotification(Context context,
			String latestLocation) {
		String title = context.getString(R.string.app_name);
		Intent serviceIntent = new Intent(context,
				GetHelpOrCloseTrackMeActivity.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call
		// instead of creating a new one.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ongoing and not auto-cancelled, so tapping or swiping does not remove it; it stays until
		// cancelled by id, such as cancelNotification with 1000.
		Notification notification = new android.support.v4.app.NotificationCompat.Builder(
				context)
				.setTicker(latestLocation)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setAutoCancel(false)
				.setOngoing(true)
				.setContentIntent(intent)
				.setContentText(latestLocation).build();
		// Default sound and vibration are added on each post, so every location update also alerts
		// the user.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(1000, notification);
	}

	/**
	 * Cancels the notification with the given id in this app; showNotification posts under 1000.
	 */
	static void cancelNotification(Context context,
			int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notifyManager = (NotificationManager) context
				.getSystemService(ns);
		notifyManager.cancel(notifyId);
	}

	final void setTrackMeContacts(String contact1, String contact2,
			String contact3, String contact4, String contact5) {
		trackMeSender.setTrackMeContacts(contact1, contact2, contact3,
				contact4, contact5);
	}

	final void notifyTrackMeContacts() {
		Log.i(TAG, "reachedSafely called");
		Log.e("***********************************",
				"***************notifyTrackMeContacts***********************");
		// The endpoint comes from the reachedSafely string resource; every contact id is sent,
		// blank when not stored.
		String url = getString(R.string.reachedSafely);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("Name", prefs.getString("Name", ""));
		// A fixed fallback location string is sent when no LatestLocation is stored.
		params.put("LatestLocation",
				prefs.getString("LatestLocation", "12.123/12.1234"));
		params.put("TrackMeC1", prefs.getString("TrackMeC1GcmID", ""));
		params.put("TrackMeC2", prefs.getString("TrackMeC2GcmID", ""));
		params.put("TrackMeC3", prefs.getString("TrackMeC3GcmID", ""));
		params.put("TrackMeC4", prefs.getString("TrackMeC4GcmID", ""));
		params.put("TrackMeC5", prefs.getString("TrackMeC5GcmID", ""));
		final JsonObjectRequest customPostRequest = new JsonObjectRequest(
				Method.POST, url, params,
				new ReachedSafelyResponseListener(this),
				new ReachedSafelyErrorListener(this));
		Log.e("***********************************",
				"***************reachedSafely - addToRequestQueue***********************");
		// 60000 ms timeout, one retry, backoff multiplier 1.0: Volley grows the timeout by timeout
		// times multiplier, so the retry waits 120000 ms.
		customPostRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
				60000,  1, 1.0F));
		// Queued on the app-wide Volley queue; the response and error listeners receive this
		// activity.
		AppController.getInstance().addToRequestQueue(customPostRequest);

	}

	/**
	 * Logs the caller's message followed by ": " and the Volley error's text.
	 */
	void logError(com.android.volley.VolleyError error, String message) {
		Logger.logError(TAG, message + ": " + error.toString());

	}

}
