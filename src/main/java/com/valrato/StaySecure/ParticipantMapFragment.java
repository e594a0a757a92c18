/*
 * Shows a participant's map with markers for the device's own position and for the victim's stored
 * position. onCreateView connects a Play Services LocationClient, and onConnected centres the
 * camera and requests high-accuracy updates. Each update stores "lat/long" in userPrefs, redraws
 * both markers and calls requestDirections. While "victimInTrouble" is true, a DirectionsTask
 * fetches a route that returns through onPolylineReady; otherwise updates stop and the client
 * disconnects. The map, client, coordinates and counter view are static, so other classes and
 * later instances share them.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

@SuppressLint("NewApi")
public class ParticipantMapFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
DirectionsCallback {

	/**
	 * The static views are replaced on each onCreateView, so they refer to the most recently
	 * created layout.
	 */
	public static View rootView;
	public static GoogleMap map;
	private SharedPreferences userPrefs, victimPrefs;
	private Marker victimMarker, currentLocationMarker;
	public static LocationClient locationClient;
	public static LocationRequest locationRequest;
	DirectionsTask directionsTask;
	public static ParticipantMapFragment instance;
	/**
	 * 0.0 serves as "not known yet", and requestDirections builds no route while its checked
	 * coordinates still hold it.
	 */
	public static double victimLatitude = 0.0, victimLongitude = 0.0,
			currentLatitude = 0.0, currentLongitude = 0.0;
	public static Polyline directionsPolyline;
	public static TextView participantCountView;
	private LinearLayout participantEventNotifiLayout;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_participant_map,
				container, false);
		participantEventNotifiLayout = (LinearLayout) rootView
				.findViewById(R.id.participantEventNotifiDialog);
		participantCountView = (TextView) rootView
				.findViewById(R.id.noOfParticipantsTextView);
		// Gets the Google Map from the map fragment and its a non fatal error
		try {
			// If initMap throws, instance and locationClient stay unset, the trace is printed and
			// the view is still returned.
			initMap();
			instance = this;
			locationClient = new LocationClient(getActivity(), this, this);
			locationClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// victimPrefs, like userPrefs, is assigned only here, and updateVictimMarker reads it. The
		// map is also reacquired on every resume.
		initMap();
		userPrefs = getActivity()
			.getSharedPreferences("userInfo", 0);
		victimPrefs = getActivity()
			.getSharedPreferences("victimInfo", 0);
	}
	/**
	 * Looks up the MapFragment with id googleMapParticipants through the activity's framework
	 * fragment manager. The first branch checks for a null result from getMap, and both branches
	 * turn on the my-location layer and turn traffic off.
	 */
	private void initMap(){
		if (map == null) {
			map = ((MapFragment) getActivity()
					.getFragmentManager().findFragmentById(
							R.id.googleMapParticipants)).getMap();
			// Checks if map was created successfully or not
			if (map != null) {
				map.setMyLocationEnabled(true);
				map.setTrafficEnabled(false);

			}
		} else {
			map = ((MapFragment) getActivity().getFragmentManager()
					.findFragmentById(R.id.googleMapParticipants)).getMap();
			map.setMyLocationEnabled(true);
			map.setTrafficEnabled(false);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnecting the location client is delegated to UserIsParticipantActivity's static
		// method.
		UserIsParticipantActivity.disconnectLocationClient();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
	/**
	 * The camera and markers follow a last known location when one exists; location updates are
	 * requested either way, so the first fix arrives through onLocationChanged.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// moves camera with respect to current user Location and also add a
		// marker and call request for directions
		try {
			if (locationClient != null && locationClient.isConnected()) {
				// locationclient is connected
				Location currentLocation = locationClient.getLastLocation();
				if (currentLocation != null) {
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15.0F);
					map.moveCamera(update);
					// Registering current Location
					currentLatitude = currentLocation.getLatitude();
					currentLongitude = currentLocation.getLongitude();
					updateCurrentLocationMarker(currentLocation);
					updateVictimMarker();
				}
				// Requests location update to the locationclient
				locationRequest = LocationRequest.create();
				// 100 is LocationRequest.PRIORITY_HIGH_ACCURACY. Updates are wanted every 5000 ms
				// but are accepted as often as every 1000 ms.
				locationRequest.setPriority(100);
				locationRequest.setInterval(5000L);
				locationRequest.setFastestInterval(1000L);
				// Requesting for the location update from location client
				locationClient.requestLocationUpdates(locationRequest, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDisconnected() {
	}
	@Override
	public void onLocationChanged(Location location) {
		// userPrefs is assigned in onResume(), which must have run before the first update arrives.
		SharedPreferences.Editor editor = userPrefs.edit();
		// Latitude and longitude are joined by "/", so 12.5 and 77.25 become "12.5/77.25".
		editor.putString("Location", Double.toString(location.getLatitude())
				+ "/" + Double.toString(location.getLongitude()));
		editor.commit();
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
		updateCurrentLocationMarker(location);
		updateVictimMarker();
	}
	private void updateCurrentLocationMarker(Location location){
		MarkerOptions marker = new MarkerOptions().title("CurrentLocation").icon(
				BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow))
				.position(new LatLng(location.getLatitude(), location.getLongitude()));
		// Only one reference is kept: the old marker gets remove() before the stored reference is
		// replaced.
		if(currentLocationMarker != null)
			currentLocationMarker.remove();
		currentLocationMarker = map.addMarker(marker);
	}
	private void updateVictimMarker() {
		String victimLat = victimPrefs.getString("VictimLocation", "");
		String victimLong = victimPrefs.getString("VictimLongitude", "");
		// "VictimLocation" holds the latitude and "VictimLongitude" the longitude as strings.
		// Double.parseDouble throws NumberFormatException when either is empty or non-numeric, so
		// both must be set before a marker is drawn.
		double latitude = Double.parseDouble(victimLat), longitude = Double
				.parseDouble(victimLong);
		String title = victimPrefs.getString("VictimName", "")
				+ "(Victim)";
		MarkerOptions marker = new MarkerOptions().title(title).icon(
				BitmapDescriptorFactory.defaultMarker(0.0F)).position(
				new LatLng(latitude, longitude));
		if(victimMarker != null)
			victimMarker.remove();
		victimMarker = map.addMarker(marker);
		// The static coordinates are updated before requestDirections reads them.
		victimLatitude = latitude;
		victimLongitude = longitude;
		requestDirections();
	}

	private void requestDirections(){
		if (userPrefs.getBoolean("victimInTrouble", false)) {
			// Passes the victim coordinates first and the device coordinates second.
			// DirectionsTask runs the URL and reports back through onPolylineReady, with this
			// fragment as the callback.
			if (currentLatitude != 0.0 && victimLongitude != 0.0){
				String url = DirectionsUrlBuilder.buildDirectionsUrl(victimLatitude, victimLongitude,
						currentLatitude, currentLongitude);
				directionsTask = new DirectionsTask();
				directionsTask.setCallback(this);
				directionsTask.execute(url);
			} else Toaster.showToast(getActivity(), "LatLng null for shortest path");
		} else {
			// With the victim not in trouble, updates are removed and the client disconnects, so
			// no further onLocationChanged calls arrive until a new connection is made.
			if(locationClient.isConnected()){
				locationClient.removeLocationUpdates(this);
				locationClient.disconnect();
			}
		}
	}
	//From DirectionsCallback interface
	@Override
	public void onPolylineReady(PolylineOptions lineOptions){
		// Removing the previous polyline first keeps a single route on the map.
		if(directionsPolyline != null)
			directionsPolyline.remove();
		directionsPolyline = map.addPolyline(lineOptions);
		Log.i("MyParticipantsMapFragment", "onDirectionDataReceive Called");
	}
}
