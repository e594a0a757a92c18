/*
 * Inflates the map page, publishes its status text views through static fields and takes the
 * GoogleMap from the platform MapFragment in the layout. showPosition and refreshMarkers are
 * static so callers without the fragment instance can redraw. Both return early until a view has
 * been created and a map obtained. Each new view resets the own marker, so the next fix recentres
 * the camera.
 */
package com.valrato.StaySecure;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The victim's map page: the own position, the participants' markers (UserInTroubleActivity.markerMap)
 * and the scan, SMS and location status lines.
 */
public class SafeMapFragment extends Fragment {
	public static TextView scanText;
	/**
	 * Shared by the static methods; null before the first view and whenever getMap returned null,
	 * for example when Google Play services is not ready.
	 */
	private static GoogleMap map;
	private static Marker positionMarker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_safe_map, container, false);
		scanText = (TextView) rootView.findViewById(R.id.scanText);
		VictimMapStatusViews.smsText = (TextView) rootView.findViewById(R.id.smsText);
		VictimMapStatusViews.locationText = (TextView) rootView.findViewById(R.id.locationText);
		// A platform MapFragment in the activity's fragment manager, as on the participant's page
		map = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.safeMap))
				.getMap();
		positionMarker = null;
		return rootView;
	}

	// Moves the own marker; the camera centres on the first fix shown on this map
	static void showPosition(Location location) {
		if (map == null)
			return;
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		// Example: the first fix moves the camera to zoom 15; later fixes only swap the marker.
		if (positionMarker == null)
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
		else
			positionMarker.remove();
		// Hue 0 is red
		positionMarker = map.addMarker(new MarkerOptions().title("You are here")
				.icon(BitmapDescriptorFactory.defaultMarker(0.0F)).position(latLng));
	}

	// Redraws a marker for every tracked participant, whose positions GCM locationUpdate keeps current
	static void refreshMarkers() {
		if (map == null || UserInTroubleActivity.markerMap == null)
			return;
		for (int i = 0; i < AppController.trackedUsers.size(); i++) {
			LocationData user = AppController.trackedUsers.get(i);
			// Markers are keyed by name, so two users with the same name share one entry and only
			// the later marker stays on the map.
			Marker old = UserInTroubleActivity.markerMap.get(user.getName());
			if (old != null)
				old.remove();
			UserInTroubleActivity.markerMap.put(user.getName(), map.addMarker(new MarkerOptions()
					.title(user.getName())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow))
					.position(new LatLng(user.getLatitude(), user.getLongitude()))));
		}
	}
}
