/*
 * onCreate fills the form from the "userInfo" preferences and hands the name, gender and location
 * controls to listener classes built with this activity. A fix arrives through onConnected, either
 * the client's last known one or a single requested update. onLocationChanged keeps it in
 * location, disconnects, and starts ProfileReverseGeocodeTask. Saving in onClick checks the name
 * and the network first. If savedAddress holds "City, Country" it replaces the stored place. The
 * profile is then committed and a POST is queued, and the server's reply goes only to the two
 * listener objects.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Edits the name, gender and place of the "userInfo" profile. The location button takes one fix
 * and names it "Locality, Country". Saving stores the profile and posts it to the server; without
 * a network nothing is stored and the result intent carries flags 101.
 */
public class EditProfileActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, View.OnClickListener {

	LocationClient locationClient;
	LocationRequest locationRequest;
	/**
	 * The latest fix, written only by onLocationChanged; formatLocation reads it, so it must be
	 * set before that call.
	 */
	Location location;
	Geocoder geocoder;
	List<Address> addresses;
	/**
	 * Read only in onClick, which uses it only when it is non-null and contains ", ".
	 */
	String savedAddress;
	EditText nameEdit;
	View clearNameButton, progressBar;
	TextView locationText;
	ImageView maleImage, femaleImage;
	/**
	 * Saved and posted as is; onCreate treats a stored 0 as male and any other value as female.
	 */
	int gender;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		prefs = getSharedPreferences("userInfo", MODE_PRIVATE);

		nameEdit = (EditText) findViewById(R.id.nameEdit);
		clearNameButton = findViewById(R.id.clearNameImgBtnEditProfile);
		maleImage = (ImageView) findViewById(R.id.maleImage);
		femaleImage = (ImageView) findViewById(R.id.femaleImage);
		locationText = (TextView) findViewById(R.id.locationText);
		progressBar = findViewById(R.id.progressBar);

		View.OnClickListener profileClickListener = new ProfileClickListener(this);
		clearNameButton.setOnClickListener(profileClickListener);
		findViewById(R.id.locationBtn).setOnClickListener(profileClickListener);
		nameEdit.addTextChangedListener(new ProfileNameWatcher(this));
		// The watcher is attached before this, so ProfileNameWatcher also sees the stored name
		// being filled in.
		nameEdit.setText(prefs.getString("Name", ""));
		// The two select listeners are kept in locals so that, once attached, the one matching the
		// stored gender can be run with a null view, which the listener must accept.
		View.OnClickListener maleListener = new MaleSelectListener(this), femaleListener = new FemaleSelectListener(this);
		maleImage.setOnClickListener(maleListener);
		femaleImage.setOnClickListener(femaleListener);
		(prefs.getInt("Gender", 0) == 0 ? maleListener : femaleListener).onClick(null);
		String city = prefs.getString("City", "");
		// With no stored city only the country is shown: city "" and country "B" give "B"; city
		// "A" and country "B" give "A, B".
		locationText.setText(city.isEmpty() ? prefs.getString("Country", "") : city + ", " + prefs.getString("Country", ""));
		progressBar.setVisibility(View.GONE);
		findViewById(R.id.saveProfileBtn).setOnClickListener(this);

		locationClient = new LocationClient(this, this, this);
		// Priority 100 is LocationRequest.PRIORITY_HIGH_ACCURACY, and setNumUpdates(1) ends the
		// request after one delivered fix.
		locationRequest = LocationRequest.create().setPriority(100).setInterval(2000L).setNumUpdates(1);
		geocoder = new Geocoder(this, Locale.getDefault());
	}

	@Override
	protected void onStop() {
		// onLocationChanged may already have disconnected the client, hence the check.
		if (locationClient.isConnected())
			locationClient.disconnect();
		super.onStop();
	}

	/** "Locality,Country" for FallbackGeocodeTask, which puts back the space; runs off the UI thread. */
	String formatLocation() {
		String name = ReverseGeocoder.getLocationName(location);
		return name == null ? null : name.replace(", ", ",");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// A cached fix is used at once; only when there is none does the client wait for the
		// one-shot request.
		Location last = locationClient.getLastLocation();
		if (last != null)
			onLocationChanged(last);
		else
			locationClient.requestLocationUpdates(locationRequest, this);
	}

	@Override
	public void onLocationChanged(Location fix) {
		// A null fix leaves both location and the connection unchanged.
		if (fix == null)
			return;
		location = fix;
		// One fix is enough; the location button connects again for another
		locationClient.disconnect();
		new ProfileReverseGeocodeTask(this).execute();
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * A failed connection is ignored, so no fix arrives and the location text keeps its stored
	 * value.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/** The save button. */
	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString().trim();
		// The trimmed length must be 3 to 24; for example "  Al  " trims to "Al", which has length
		// 2 and gets the field error without leaving the screen.
		if (name.length() < 3 || name.length() > 24) {
			nameEdit.setError(getString(R.string.error_name_required));
			return;
		}
		// This comes before the commit, so an offline save leaves every stored profile value
		// untouched.
		if (!new NetworkConnectivityChecker(this).isNetworkAvailable()) {
			setResult(RESULT_CANCELED, new Intent().setFlags(101));
			close();
			return;
		}
		// The stored place is the default, so a save without a new address posts the old place
		// again.
		String city = prefs.getString("City", ""), country = prefs.getString("Country", "");
		if (savedAddress != null && savedAddress.contains(", ")) {
			// The split is at the first ", ": "A, B, C" gives city "A" and country "B, C".
			city = savedAddress.substring(0, savedAddress.indexOf(", "));
			country = savedAddress.substring(savedAddress.indexOf(", ") + 2);
		}
		// commit() writes synchronously, so the new values are stored before the request is
		// queued.
		prefs.edit().putString("Name", name).putInt("Gender", gender).putString("City", city).putString("Country", country).commit();

		Map<String, String> params = new HashMap<String, String>();
		// A missing SimID or GcmRegID is sent as an empty string.
		params.put("SimID", prefs.getString("SimID", ""));
		params.put("GcmRegID", prefs.getString("GcmRegID", ""));
		params.put("Name", name);
		params.put("Gender", String.valueOf(gender));
		params.put("City", city);
		params.put("Country", country);
		// The request is queued, not awaited, so the activity closes with RESULT_OK before the
		// server answers.
		AppController.getInstance().addToRequestQueue(new JsonObjectRequest(com.android.volley.Request.Method.POST, getString(R.string.updateprofile), params,
				new SaveProfileResponseListener(this), new SaveProfileErrorListener(this)));
		setResult(RESULT_OK);
		close();
	}

	/**
	 * Every exit from onClick goes through here, so the same transition plays on every path.
	 */
	private void close() {
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
