/*
 * onCreate turns the "isSource" extra into requestCode and wires the place suggestions adapter and
 * the click listeners. It then loads the animation sets for entering and leaving map mode and
 * connects the location client. When the client connects, the last known fix becomes
 * selectedLatLng and the map is centred on it. returnSelectedLocation names a chosen point and
 * falls back to coordinates when no name comes back. It then finishes with the result extras. The
 * client is disconnected in onDestroy, which matches the connect in onCreate.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valrato.StaySecure.geo.AddressGeocoder;

/**
 * Picks one end of a geofence route: a typed place (Google Places suggestions), the map centre or
 * the current location. The place text goes back under "isSource" (request 100) or "isDestination"
 * (101); a point also goes back as "lat" and "lng".
 */
public class FetchSourceAndDestinationActivity extends Activity implements
		com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
		com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener {
	static final String TAG = "FetchSourceAndDestinationActivity";
	/**
	 * Holds 100 when the caller asked for the source (isSource true or absent) and 101 otherwise;
	 * returnSelectedLocation turns it into the result key.
	 */
	int requestCode;
	PlacesAutoComplete placesHelper;
	GoogleMap map;
	CustomAutoCompleteTextView sourceAutoComplete;
	View clearButton, headerText1, headerText2, markerImage, indicatorImage, currentLocationOnMapLayout,
			cancelOkLayout, searchFrame;
	LinearLayout headerLayout;
	/**
	 * Set only in onConnected from the last known fix, and null until then.
	 */
	LatLng selectedLatLng;
	com.google.android.gms.location.LocationClient locationClient;
	// Map mode in, map mode out: collapse, slide-in, spin and resize animations each
	private Animation[] mapAnimations, searchAnimations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetch_source_destination);
		// A launch without the extra defaults to true, so it picks the source.
		requestCode = getIntent().getBooleanExtra("isSource", true) ? 100 : 101;
		sourceAutoComplete = (CustomAutoCompleteTextView) findViewById(R.id.sourceAutoComplete);
		clearButton = findViewById(R.id.clearSrcBtn);
		headerText1 = findViewById(R.id.headerText1);
		headerText2 = findViewById(R.id.headerText2);
		markerImage = findViewById(R.id.markerImage);
		indicatorImage = findViewById(R.id.indicatorImage);
		currentLocationOnMapLayout = findViewById(R.id.currentLocationOnMapLayout);
		cancelOkLayout = findViewById(R.id.cancelOkLayout);
		searchFrame = findViewById(R.id.searchFrame);
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.fetchMap)).getMap();

		placesHelper = new PlacesAutoComplete();
		// Suggestions are requested from the first typed character.
		sourceAutoComplete.setThreshold(1);
		sourceAutoComplete.setAdapter(placesHelper);
		sourceAutoComplete.setOnItemClickListener(new PlaceSelectListener(this));
		sourceAutoComplete.addTextChangedListener(new SourceSearchWatcher(this));
		View.OnClickListener clickListener = new FetchActivityClickListener(this);
		// One listener serves all five buttons, so it has to tell them apart by the view it
		// receives.
		for (int id : new int[]{R.id.OkOnMapBtn, R.id.CancelOnMapBtn, R.id.chooseonMapLL, R.id.clearSrcBtn, R.id.mcurrentLocationLL})
			findViewById(id).setOnClickListener(clickListener);

		// Index i animates view i of playPanelAnimations. For example, open_next at index 1 runs
		// on currentLocationOnMapLayout.
		mapAnimations = loadPanelAnimations(false, android.R.anim.fade_out, R.anim.open_next, android.R.anim.fade_in, android.R.anim.fade_in);
		searchAnimations = loadPanelAnimations(true, android.R.anim.fade_in, R.anim.close_next, android.R.anim.fade_out, android.R.anim.fade_out);

		locationClient = new com.google.android.gms.location.LocationClient(this, this, this);
		locationClient.connect();
	}

	/**
	 * Every animation of a set shares one listener, which receives all four animations so it can
	 * tell which one ended. reverse selects the listener for leaving map mode. At least four ids
	 * are needed, or a[3] throws ArrayIndexOutOfBoundsException.
	 */
	private Animation[] loadPanelAnimations(boolean reverse, int... ids) {
		Animation[] a = new Animation[ids.length];
		for (int i = 0; i < ids.length; i++)
			a[i] = AnimationUtils.loadAnimation(this, ids[i]);
		Animation.AnimationListener listener = reverse
				? new SearchPanelReverseAnimationListener(this, a[0], a[1], a[2], a[3])
				: new SearchPanelAnimationListener(this, a[0], a[1], a[2], a[3]);
		for (Animation anim : a)
			anim.setAnimationListener(listener);
		return a;
	}

	// The listeners hide the views at the end where needed, so each one is shown while it moves
	private void playPanelAnimations(Animation[] animations) {
		// Same order as the ids given to loadPanelAnimations; animations must hold at least four
		// entries.
		View[] views = {headerText1, currentLocationOnMapLayout, cancelOkLayout, searchFrame};
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.VISIBLE);
			views[i].startAnimation(animations[i]);
		}
	}

	// Choose on map: the map with its centre pin and the Cancel/OK buttons
	void showSearchPanel() {
		// Closes any open suggestion list before the panel changes.
		sourceAutoComplete.dismissDropDown();
		playPanelAnimations(mapAnimations);
	}

	void hideSearchPanel() {
		playPanelAnimations(searchAnimations);
	}

	// OK on the map returns the map centre
	void returnMapCentre() {
		// Calls the listener's map-loaded callback directly, so the centre is read at the moment
		// OK is pressed.
		new MapLocationListener(this).onMapLoaded();
	}

	void returnSelectedLocation(LatLng latLng) {
		// A null point means no fix has come yet, for example when onConnected has not run or
		// found no last location.
		if (latLng == null) {
			Toast.makeText(this, "Current location not available yet", Toast.LENGTH_SHORT).show();
			return;
		}
		// Strips every ", null" from the joined address, so "Main St, null" becomes "Main St".
		String place = new AddressGeocoder(this).getAddressFromLatLng(latLng).replace(", null", "");
		// Locale.US keeps '.' as the decimal mark. For example, 12.345678 and 76.5 give "12.34568
		// 76.50000".
		if (place.length() == 0)
			place = String.format(java.util.Locale.US, "%.5f %.5f", latLng.latitude, latLng.longitude); // no comma: the list row keeps both
		// Source and destination use different keys, so a caller can tell which field to fill from
		// the extra it finds.
		Intent result = new Intent().putExtra(requestCode == 100 ? "isSource" : "isDestination", place)
				.putExtra("lat", latLng.latitude).putExtra("lng", latLng.longitude);
		setResult(RESULT_OK, result);
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Location location = locationClient.getLastLocation();
		if (location != null) {
			selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Zoom 15 shows a street-level view around the fix.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15));
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		// Only a toast is shown; the map keeps its default camera and selectedLatLng stays null.
		Toast.makeText(this, "Current location not available", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		locationClient.disconnect();
		super.onDestroy();
	}
}
