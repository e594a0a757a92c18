/*
 * Shows the user's position on a map, keeps it current from a location client and offers a help
 * button. When the client connects, the last location is saved to preferences, the camera and a
 * single marker move to it, and a reverse-geocode lookup is scheduled. The lookup runs on a Timer
 * thread, writes the static address, and then refreshes the marker's info window back on the UI
 * thread. Later location updates slide the marker with MarkerAnimator. onPause releases the client
 * and the map reference, and onResume rebuilds them.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements View.OnClickListener,
		com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks, com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {
	LocationRequest locationRequest;
	com.google.android.gms.location.LocationClient locationClient;
	Button helpButton;
	com.google.android.gms.maps.GoogleMap map;
	/**
	 * Static, so it is shared by every instance and outlives the fragment. It is written on the
	 * Timer thread in lookupAddress and read on the UI thread. Once it is set, onConnected starts
	 * no further lookups.
	 */
	static String address;
	MarkerOptions markerOptions;
	/**
	 * Static so a recreated fragment can remove the previous marker before adding its own, which
	 * keeps one marker on the map.
	 */
	static com.google.android.gms.maps.model.Marker marker;
	static View fragmentView;
	TextView internetConnectionText;
	/**
	 * Set by showNoInternetDialog and dismissed by the dialog button clicks handled in onClick.
	 */
	AlertDialog dialog;
	SharedPreferences prefs;
	Button settingsButton;

	/** Sets up the location request and the user info preferences */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here and reused every time location updates start in onConnected(Bundle); 3 * 1000L is
		// 3000 ms.
		locationRequest = new LocationRequest().setInterval(3 * 1000L)
				.setPriority(100)
				.setFastestInterval(3 * 1000L).setSmallestDisplacement(50.0f);
		this.prefs = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);

	};
	
	// Create the view and return it, reusing the previously inflated view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the kept view is detached from its old container
		// before it is returned again.
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			if (parent != null)
				parent.removeView(fragmentView);
		}
		// If inflation throws InflateException, the exception is swallowed and the earlier static
		// view is used as it is.
		try {
			fragmentView = inflater.inflate(R.layout.fragment_home, container,
					false);

		} catch (InflateException e) {

		}

		helpButton = (Button) fragmentView.findViewById(R.id.needHelpBtn);
		helpButton.setOnClickListener(this);

		internetConnectionText = (TextView) fragmentView
				.findViewById(R.id.internetconnectionTV);
		// The offline banner is set only here, when the view is created.
		NetworkConnectivityChecker connectionChecker = new NetworkConnectivityChecker(
				getActivity());
		if (connectionChecker.isNetworkAvailable())
			internetConnectionText.setVisibility(View.GONE);
		else
			internetConnectionText.setVisibility(View.VISIBLE);

		return fragmentView;
	}

	// Create and connect locationClient once the map is available
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Connect to location client and map
		if (ensureMap()) {
			// The client is created only when a map exists. Its callbacks are this fragment, and
			// the outcome of connect arrives through onConnected or onConnectionFailed.
			locationClient = new com.google.android.gms.location.LocationClient(getActivity(), this,
					this);
			if (!locationClient.isConnected()) {
				locationClient.connect();
			}
		} else {
			Log.i(getTag(), "Could not get refernce to map!");
		}
	}

	/** Clearing the resources storing our map and location client references */
	
	@Override
	public void onPause() {
		super.onPause();
		if (locationClient != null) {
			if (locationClient.isConnected()) {
				locationClient.removeLocationUpdates(this);
				locationClient.disconnect();
			}
			// Both references are dropped even if the client never connected, so onResume sees a
			// null client and rebuilds it.
			map = null;
			locationClient = null;
		}
	}

	/** Connects a location client again when onPause has released it */
	
	@Override
	public void onResume() {
		super.onResume();
		// On first start onActivityCreated has already created the client, so this branch only
		// runs after onPause has cleared it.
		if (locationClient == null && ensureMap()) {
			locationClient = new com.google.android.gms.location.LocationClient(getActivity(), this, this);
			locationClient.connect();
		}
	}

	/** Method to ensure that map is not null */
	
	private boolean ensureMap() {
		// Looks up the homeMap fragment only when no map is cached. getMap can return null while
		// the map is not ready, and callers then skip creating the location client.
		if (map == null) {
			map = ((MapFragment) getActivity().getFragmentManager()
					.findFragmentById(R.id.homeMap)).getMap();
		}
		return map != null;
	}

	/** Action for clicking buttons on user interface */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.needHelpBtn:
			NetworkConnectivityChecker connectionChecker = new NetworkConnectivityChecker(
					getActivity());
			// Help proceeds only with a network connection; otherwise the no-internet dialog
			// offers settings or cancel.
			if (connectionChecker.isNetworkAvailable()) {

				Intent i = new Intent(getActivity(), CounterActivity.class);
				i.putExtra("counterValue", 6);
				startActivity(i);
			} else
				showNoInternetDialog();
			break;
		case R.id.StopGeofenceServiceBtn:
			// The dialog's cancel button uses this id. dialog is already assigned because
			// showNoInternetDialog creates it before wiring the buttons.
			dialog.dismiss();
			break;
		case R.id.getHelpBtn:
			
			// Open the device settings
			Intent intent_enable_settings = new Intent(
					Settings.ACTION_SETTINGS);
			startActivity(intent_enable_settings);
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Shows No Internet Alert, shown due to no Internet Connection
	 */
	
	private void showNoInternetDialog() {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.dialog_geofence_service_option, null, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		ImageView imageCancel = (ImageView) view
				.findViewById(R.id.cancelDialogBtn);
		// The dialog layout is shared, so its cancel image is hidden and its two buttons are
		// relabelled for settings and cancel.
		imageCancel.setVisibility(View.GONE);
		
		settingsButton = (Button) view.findViewById(R.id.getHelpBtn);
		settingsButton.setText(getString(R.string.settings));

		Button cancelServiceButton = (Button) view
				.findViewById(R.id.StopGeofenceServiceBtn);
		cancelServiceButton.setText(getString(R.string.cancel));

		TextView mainText = (TextView) view.findViewById(R.id.dialogMessageTV);
		mainText.setText(getString(R.string.no_interent_message));

		TextView dialogTv = (TextView) view.findViewById(R.id.dialogTitleTV);
		dialogTv.setText(getString(R.string.no_internert_connection));
		dialog = builder.create();
		cancelServiceButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Show the AlertDialog
		dialog.show();
	}

	// If locationClient fails, come here
	
	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

	}

	// When locationClient connects
	
	@Override
	public void onConnected(Bundle connectionHint) {

		// Acts only on a connected client; a client that exists but is not connected is asked to
		// connect again.
		if (locationClient != null && (locationClient.isConnected())) {
			final Location currentLocation = locationClient.getLastLocation();
			
			// Start location updates
			locationClient.requestLocationUpdates(locationRequest, this);
			// Stored as "latitude/longitude", so 12.5 and 77.6 become "12.5/77.6". A null location
			// or missing preferences shows a "Location unavailable" snackbar instead.
			if (prefs != null && currentLocation != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(
						"LatestLocation", currentLocation
								.getLatitude() + "/"
								+ currentLocation.getLongitude());
				editor.commit();
			} else {
				com.nispok.snackbar.Snackbar.with(getActivity()).text("Location unavailable")
						.show(getActivity());
			}		
			// Keep track of user when application is active
			if (currentLocation != null && map != null) {
				LatLng currentLatLng = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
						.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition.Builder()
						.target(new LatLng(currentLocation.getLatitude(),
								currentLocation.getLongitude())).zoom(15.0f)
						.build());
				map.animateCamera(update);
				
				markerOptions = new MarkerOptions()
						.title("You are here!")
						.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_red))
						.position(currentLatLng);
				if (marker != null)
					marker.remove();
				marker = map.addMarker(markerOptions);
				marker.showInfoWindow();		
				// Reverse geocoding runs only while the static address is unset and the device is
				// online; after that the stored address is reused.
				if (address == null
						&& new NetworkConnectivityChecker(getActivity())
								.isNetworkAvailable())
					fetchAddress(getActivity(), currentLocation.getLatitude(),
							currentLocation.getLongitude());
			} else
				Log.i("HomePagefragment",
						"Could not get fetch current location!");
		} else if (locationClient != null && !locationClient.isConnected()) {
			locationClient.connect();
		}
	}

	// When locationClient disconnects
	
	@Override
	public void onDisconnected() {

	}

	private void fetchAddress(Context context, double lat, double lng) {
		LatLng latLng = new LatLng(lat, lng);
		scheduleAddressLookup(latLng);
	}

	/**
	 * Runs the lookup on a new Timer thread after 1000 ms, which keeps the network request off the
	 * UI thread. ReverseGeocodeTimerTask then posts the info-window refresh back to the UI thread.
	 */
	public void scheduleAddressLookup(LatLng latLng) {
		Timer geocoderTimer = new Timer();
		geocoderTimer.schedule(new ReverseGeocodeTimerTask(this, latLng), 1000);
	}

	/**
	 * Runs on the Timer thread and queries with the location client's last location. The first
	 * result's formatted_address becomes the static address. Any exception, such as a null client
	 * or an empty results array, is caught and leaves address unchanged.
	 */
	public void lookupAddress(LatLng latlng) {
		try {
			Location location = locationClient.getLastLocation();
			JSONObject jObject = requestGeocode(location.getLatitude(), location.getLongitude());
			JSONArray results = jObject.getJSONArray("results");
			address = results.getJSONObject(0).getString("formatted_address");
			Log.d("test", "formattted address:" + address);
			Log.e("address from GAPI", address);
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a latlng query for the geocoding web service, so 12.5 and 77.6 give latlng=12.5,77.6.
	 * The body is then read one character at a time as UTF-8.
	 */
	public JSONObject requestGeocode(double latitude, double longitude) {
		String requestUrl = "https://maps.google.com/maps/api/geocode/json?latlng="
				+ latitude
				+ ","
				+ longitude
				+ "&sensor=true";
		HttpGet get = new HttpGet(requestUrl);
		HttpClient client = new DefaultHttpClient();

		HttpResponse response = null;
		StringBuilder responseStr = new StringBuilder();
		try {
			response = client.execute(get);
			Reader inStrm = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
			int value;
			while ((value = inStrm.read()) != -1) {
				responseStr.append((char) value);
			}
			inStrm.close();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// The connection manager is shut down whether or not the request succeeded, since a new
		// client is created on each call.
		client.getConnectionManager().shutdown();
		// If the body cannot be parsed, including after a failed request, an empty JSONObject is
		// returned, so the caller's getJSONArray("results") throws JSONException.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(responseStr.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Installs a new adapter because AddressInfoWindowAdapter holds fixed text. Nothing happens
	 * while map is null, as after onPause.
	 */
	void setInfoWindowText(String addressText) {
		if (map != null) {
			map.setInfoWindowAdapter(new AddressInfoWindowAdapter(this,
					addressText));
		}
	}

	public void animateMarker(final com.google.android.gms.maps.model.Marker marker,
			final LatLng destinationPoint, final boolean hideMarker) {
		final Handler handler = new Handler();
		final long startTime = SystemClock.uptimeMillis();
		// The start point is the marker's position converted through the map projection to screen
		// pixels and back.
		com.google.android.gms.maps.Projection proj = map.getProjection();
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final LinearInterpolator interpolator = new LinearInterpolator();

		// MarkerAnimator re-posts itself on this handler until 500 ms have passed.
		handler.post(new MarkerAnimator(this, startTime, interpolator,
				destinationPoint, startLatLng, marker,
				handler, hideMarker));
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i("HomePagefragment", "onLocationChanged");
		//change the marker to new user locations as the user changes location
		if (marker != null) {
			animateMarker(marker, new LatLng(location.getLatitude(),
					location.getLongitude()), false);
		}
	}
}
