/*
 * Screen for building a route geofence between two places. Each picker result sets a card's text
 * and, when coordinates come back, the matching end point; once a destination is chosen,
 * ActivityRefreshRunnable is posted half a second later. onRouteFound fills any missing end, then
 * drawRoute builds one RouteFetchTask and one GeofenceManager for a single route, and the task
 * reports back through showRouteList, addMarker and addPolyline. Saving checks the name, hands the
 * route to geofenceManager and appends its points to shared prefs, so a route must be drawn first.
 * The location client's last fix can stand in for the source.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.valrato.StaySecure.geo.RouteCallback;
import com.valrato.StaySecure.geo.RouteLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a geofence journey: the source and destination cards open FetchSourceAndDestinationActivity,
 * the route between the two is fetched and laid with 300 m circles, and Save stores it under a new
 * name through GeofenceManager, which closes this screen.
 */
public class AddGeofenceActivityNew extends Activity implements MapCallback, RouteCallback,
		com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
		com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener {
	static String TAG = "AddGeofenceActivityNew";
	/**
	 * Static, so it outlives this instance. It is reset to 0 for each new search and applied again
	 * to the spinner whenever showRouteList installs a new adapter.
	 */
	static int selectedRouteIndex;
	/**
	 * Static, and also the parent view the invalid-address crouton is shown in.
	 */
	static LinearLayout routesContainer;
	// The cards' texts while nothing is chosen (GeofenceButtonClickListener restores them)
	static final String MY_LOCATION = "My current location", NO_DESTINATION = "Choose destination...";
	int selectedRoutePosition;
	/**
	 * pathDrawn is set just before a new route adapter goes in; animating is cleared whenever a
	 * picker returns a result.
	 */
	boolean pathDrawn, animating;
	Location currentLocation;
	LatLng sourceLatLng, destinationLatLng;
	GoogleMap map;
	Spinner routeSpinner;
	TextView sourceTextView, destinationTextView, sourceFooterTextView, destinationFooterTextView;
	AlertDialog saveDialog;
	EditText fenceNameEdit;
	Animation editSlideInAnimation, editSlideOutAnimation, actionBarSlideInAnimation;
	View headerLayout, editLayout, actionBarLayout;
	RouteLoader routeFetcher;
	/**
	 * Rebuilt from the two end points on every drawRoute call, before the fetch task is created.
	 */
	String directionsUrl;
	GeofenceManager geofenceManager;
	/**
	 * Restarted empty for each drawn route and widened by every geofence circle, so the camera
	 * fits the whole route.
	 */
	LatLngBounds.Builder routeBounds;
	com.google.android.gms.location.LocationClient locationClient;
	/**
	 * One instance serves the two cards, Clear, Save and the edit row, and later the save dialog's
	 * OK and Cancel buttons.
	 */
	View.OnClickListener buttonListener = new GeofenceButtonClickListener(this);
	final de.keyboardsurfer.android.widget.crouton.Style errorStyle = new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_geofence_new);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.addGeofenceNewMap)).getMap();
		routesContainer = (LinearLayout) findViewById(R.id.routesContainer);
		routeSpinner = (Spinner) findViewById(R.id.routeSpinner);
		sourceTextView = (TextView) findViewById(R.id.srcTextView);
		destinationTextView = (TextView) findViewById(R.id.dstTextView);
		sourceFooterTextView = (TextView) findViewById(R.id.srcFooterTextView);
		destinationFooterTextView = (TextView) findViewById(R.id.dstFooterTextView);
		headerLayout = findViewById(R.id.headerLayout);
		editLayout = findViewById(R.id.editLayout);
		actionBarLayout = findViewById(R.id.actionBarLayout);
		for (int id : new int[]{R.id.srcTextView, R.id.dstTextView, R.id.clearAllBtn, R.id.SaveBtn, R.id.editGeofenceLL})
			findViewById(id).setOnClickListener(buttonListener);
		routeSpinner.setOnItemSelectedListener(new GeofenceItemSelectedListener(this));

		// One listener instance watches all three animations.
		Animation.AnimationListener animationListener = new GeofenceAnimationListener(this);
		editSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.open_next);
		editSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.close_next);
		actionBarSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.open_main);
		editSlideInAnimation.setAnimationListener(animationListener);
		editSlideOutAnimation.setAnimationListener(animationListener);
		actionBarSlideInAnimation.setAnimationListener(animationListener);

		routeFetcher = new RouteLoader(this);
		routeFetcher.setListener(this);
		// connect returns at once and the fix arrives later in onConnected, so currentLocation
		// stays null until then.
		locationClient = new com.google.android.gms.location.LocationClient(this, this, this);
		locationClient.connect();
	}

	// A chosen place comes back as text, and as a point when it was picked on the map or is the fix
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both cards and both points as they were.
		if (resultCode != RESULT_OK || data == null)
			return;
		// A result without coordinates sets the point to null rather than keeping the old one, so
		// an earlier map pick cannot outlive a newly typed address. When "lat" is present but
		// "lng" is missing, the longitude reads as 0.
		LatLng point = data.hasExtra("lat") ? new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0)) : null;
		// Code 100 is the source card's request and 101 the destination's; any other code changes
		// neither card but still reaches the refresh below.
		if (requestCode == 100) {
			sourceTextView.setText(data.getStringExtra("isSource"));
			sourceLatLng = point;
		} else if (requestCode == 101) {
			destinationTextView.setText(data.getStringExtra("isDestination"));
			destinationLatLng = point;
		}
		// A changed end needs a new route, shown once a destination is chosen
		animating = false;
		// Compares against the placeholder text, so the refresh is scheduled only once a real
		// destination has been chosen.
		if (!NO_DESTINATION.equals(destinationTextView.getText().toString()))
			new Handler().postDelayed(new ActivityRefreshRunnable(this), 500);
	}

	// "My current location" as the source stands for the last fix
	private void useFixAsSource() {
		// Only the placeholder text triggers this. A null fix clears the source point, so
		// onRouteFound then takes the source it is given.
		if (MY_LOCATION.equals(sourceTextView.getText().toString()))
			sourceLatLng = currentLocation == null ? null : new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
	}

	// Route view; the end of the edit slide-in asks routeFetcher for the route
	void animateToRouteView() {
		sourceFooterTextView.setText(sourceTextView.getText());
		destinationFooterTextView.setText(destinationTextView.getText());
		// Runs before the slide-in, so the route request that follows sees the latest fix as the
		// source.
		useFixAsSource();
		editLayout.setVisibility(View.VISIBLE);
		actionBarLayout.setVisibility(View.VISIBLE);
		editLayout.startAnimation(editSlideInAnimation);
		actionBarLayout.startAnimation(actionBarSlideInAnimation);
	}

	void animateToEditView() {
		// Used when an end cannot be resolved; only the edit layout slides out, and the action bar
		// is left as it is.
		editLayout.startAnimation(editSlideOutAnimation);
	}

	// Ends known as points are kept; the others come from geocoding the card texts
	@Override
	public void onRouteFound(LatLng source, LatLng destination) {
		// Points already set from a picker or from the fix win over the looked-up ones.
		if (sourceLatLng == null)
			sourceLatLng = source;
		if (destinationLatLng == null)
			destinationLatLng = destination;
		// This check keeps drawRoute from ever reading a null end point.
		if (sourceLatLng == null || destinationLatLng == null) {
			de.keyboardsurfer.android.widget.crouton.Crouton.makeText(this, "Oops!! Please enter a valid address", errorStyle, routesContainer).show();
			animateToEditView();
			return;
		}
		// A fresh search always starts at the first route, and showRouteList later selects that
		// same index.
		selectedRouteIndex = 0;
		drawRoute(0);
	}

	// Fetches route number index and lays its geofence points, which geofenceManager collects
	void drawRoute(int index) {
		// Removes the previous route's circles and polylines before the new fetch.
		map.clear();
		routeBounds = new LatLngBounds.Builder();
		// Needs both end points to be non-null, which onRouteFound ensures.
		directionsUrl = DirectionsUrlBuilder.buildDirectionsUrl(sourceLatLng.latitude, sourceLatLng.longitude,
				destinationLatLng.latitude, destinationLatLng.longitude);
		RouteFetchTask task = new RouteFetchTask(this, false, index);
		task.setMapCallback(this);
		// A new manager per drawn route, so latLngList holds only the points of the route on
		// screen when Save is pressed.
		geofenceManager = new GeofenceManager(this, this, task, sourceLatLng, destinationLatLng, index);
		// The task runs 2 seconds later through ExecuteTaskRunnable, not at once.
		new Handler().postDelayed(new ExecuteTaskRunnable(this, task), 2000);
	}

	@Override
	public void showRouteList(ArrayAdapter<String> adapter) {
		// An empty list leaves the spinner and the routes it already shows untouched.
		if (adapter.isEmpty())
			return;
		// A new adapter selects an item again; that selection must not fetch the route again
		pathDrawn = true;
		routeSpinner.setAdapter(adapter);
		// Selects the route being drawn again, which is 0 after a new search.
		routeSpinner.setSelection(selectedRouteIndex);
	}

	@Override
	public void addMarker(LatLng position, int step) {
		// The radius is in metres, as CircleOptions takes it, so every geofence point covers 300 m
		// around it.
		map.addCircle(new CircleOptions().center(position).radius(300.0).fillColor(Color.parseColor("#51000000"))
				.strokeColor(Color.parseColor("#a8ef96")).strokeWidth(2.0F));
		// The camera refits after every circle with 75 px padding, so it follows the route as
		// points arrive.
		routeBounds.include(position);
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), 75));
	}

	@Override
	public void addPolyline(PolylineOptions polylineOptions) {
		map.addPolyline(polylineOptions);
	}

	void showSaveDialog() {
		// Builds a new view and dialog on each call; fenceNameEdit then points at this dialog's
		// field, which saveGeofence reads.
		View view = getLayoutInflater().inflate(R.layout.dialog_save_geofence, null);
		fenceNameEdit = (EditText) view.findViewById(R.id.geofenceNameEdit);
		fenceNameEdit.setOnFocusChangeListener(new SoftInputFocusListener(this));
		view.findViewById(R.id.OkSaveBtn).setOnClickListener(buttonListener);
		view.findViewById(R.id.cancelSaveBtn).setOnClickListener(buttonListener);
		saveDialog = new AlertDialog.Builder(this).setTitle("Set Name").setView(view).create();
		saveDialog.show();
	}

	// The name needs two characters and must not be taken, ignoring case
	void saveGeofence() {
		// Trimmed first, so spaces count toward neither the length nor the duplicate check.
		String name = fenceNameEdit.getText().toString().trim();
		SharedPreferences prefs = getSharedPreferences("geofencePref", MODE_PRIVATE);
		// A missing list reads as "[]", an empty list, so the first save never finds a duplicate.
		ArrayList<String> names = new Gson().fromJson(prefs.getString("geofenceNameList", "[]"),
				new NewGeofenceNamesTypeToken(this).getType());
		// A single visible character such as "A" is rejected too.
		if (name.length() < 2) {
			fenceNameEdit.setError("Name is Empty");
			return;
		}
		for (String saved : names)
			if (saved.equalsIgnoreCase(name)) {
				fenceNameEdit.setError("Name Already Exist");
				return;
			}
		// The item is null until showRouteList has installed routes, so nothing is saved before a
		// route is drawn.
		Object route = routeSpinner.getSelectedItem();
		if (route == null) {
			Toast.makeText(this, "No route to save yet", Toast.LENGTH_SHORT).show();
			return;
		}
		// "Route 1(12 km)" gives "12 km"
		String distance = route.toString().substring(route.toString().indexOf('(') + 1, route.toString().length() - 1);
		// The description joins the two shortened place names with "/".
		geofenceManager.registerGeofence(name, placeName(sourceTextView) + "/" + placeName(destinationTextView), distance);
		// Runs after registerGeofence and reads geofenceManager.latLngList, which the last
		// drawRoute filled.
		saveRoutePoints(prefs);
		// Every early return above leaves the dialog open, with the error shown on the field.
		saveDialog.dismiss();
	}

	// The list rows split the description on "/" and show the text before the first comma
	private static String placeName(TextView view) {
		// Slashes inside a name become spaces, so the joined description has exactly one "/";
		// "Main Road, Townville" gives "Main Road".
		String text = view.getText().toString().replace("/", " ");
		return text.contains(",") ? text.substring(0, text.indexOf(',')) : text;
	}

	// Appends the route's points to "allGeofenceLatLng", from which EditGeofenceActivity deletes them
	private void saveRoutePoints(SharedPreferences prefs) {
		try {
			// Starts from the stored array, so the points of earlier geofences are kept and these
			// are added after them.
			JSONArray points = new JSONArray(prefs.getString("allGeofenceLatLng", "[]"));
			for (LatLng point : geofenceManager.latLngList)
				points.put(new JSONObject().put("latitude", point.latitude).put("longitude", point.longitude));
			// commit writes before it returns, so the points are stored by the time the dialog is
			// dismissed.
			prefs.edit().putString("allGeofenceLatLng", points.toString()).commit();
		} catch (JSONException e) {
			// A stored value that is not a JSON array drops this save of points, though the
			// geofence itself is already registered.
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// getLastLocation can return null when no fix is known; useFixAsSource then leaves the
		// source null.
		currentLocation = locationClient.getLastLocation();
		useFixAsSource();
		// Centres on the source at zoom 13, but only when a point is known.
		if (sourceLatLng != null)
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(sourceLatLng, 13));
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		Log.e(TAG, "Location client failed: " + result.getErrorCode());
	}

	@Override
	protected void onDestroy() {
		// Releases the location client and drops croutons still queued for this activity.
		locationClient.disconnect();
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		super.onDestroy();
	}
}
