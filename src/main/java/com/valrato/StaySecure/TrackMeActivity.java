/*
 * Runs the screen of a track-me session: a map centred on the last saved position, with a marker,
 * a blue polyline of the stored path and an ongoing notification (id 999) that reopens the screen.
 * onCreate restores the position and path from userInfo and registers this activity with a static
 * LocationNotifier. That notifier's callbacks reach onLocationChanged and are moved onto the UI
 * thread by MarkerUpdateRunnable, and animateMarker posts TrackMeMarkerAnimationRunnable on a
 * Handler. onResume and onPause report active or inactive status to the server, and the quit menu
 * item asks for confirmation before StopTrackingClickListener acts.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.volley.Request.Method;

public class TrackMeActivity extends android.support.v4.app.FragmentActivity implements
		LocationListener {

	private static final String logTag = TrackMeActivity.class.getSimpleName();

	SharedPreferences userPrefs;
	/**
	 * Static and reassigned on each onCreate, so code elsewhere writes to the status view of the
	 * most recently created screen.
	 */
	public static TextView statusText;
	GoogleMap map;
	MarkerOptions markerOptions;
	Marker marker;
	double latitude;
	double longitude;
	PolylineOptions pathOptions;
	/**
	 * While this is false, each onPause reports the session as inactive.
	 */
	boolean isTrackingStopped;
	/**
	 * Replaced on each onCreate; being static lets other classes deliver locations to the current
	 * screen.
	 */
	public static LocationNotifier pathUpdater;
	/**
	 * Stays null when no path was saved, which configureMap treats the same as an empty path.
	 */
	ArrayList<LatLng> pathPoints =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trackme);
		// Always load the shared preferences object
		userPrefs = getSharedPreferences("userInfo", 0);
		pathUpdater = new LocationNotifier();
		pathUpdater.setListener(this);
		statusText = (TextView) findViewById(R.id.trackmeStatus);
		restoreLastLocation();
		showTrackingNotification(this,
				"Track me till I reach my destination.");
	}

	private void restoreLastLocation() {
		
		// Both branches read LatestLocation the same way, and only the first also loads the saved
		// path; the default "0/0" gives latitude 0 and longitude 0, while "12.5/77.25" splits into
		// 12.5 and 77.25.
		if (userPrefs.contains("trackMeLocationArrayList")) {
			pathPoints = loadTrackedPath();
			String locstr = userPrefs.getString("LatestLocation",
					"0/0");
			String[] tokens = locstr.split("/");
			latitude = Double.parseDouble(tokens[0]);
			longitude = Double.parseDouble(tokens[1]);
		} else {
			String locstr = userPrefs.getString("LatestLocation",
					"0/0");
			String[] tokens = locstr.split("/");
			latitude = Double.parseDouble(tokens[0]);
			longitude = Double.parseDouble(tokens[1]);
			Log.d("Initial lat lng", latitude + ", " + longitude);
		}
	}

	/**
	 * Any exception leaves the returned list empty instead of failing, including a null parse
	 * result from an empty stored string that reaches path.size().
	 */
	private ArrayList<LatLng> loadTrackedPath() {
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		Gson gson;
		try {
			gson = new Gson();
			Type type = new LatLngListToken(this)
					.getType();
			List<LatLng> path = gson.fromJson(
					userPrefs.getString(
							"trackMeLocationArrayList", ""), type);

			for (int i = 0; i < path.size(); i++) {
				LatLng loc = path.get(i);
				System.out.println(loc);
				list.add(loc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The options are rebuilt on every start, so the points configureMap adds to the polyline
		// do not pile up across restarts.
		markerOptions = new MarkerOptions()
				.icon(
						BitmapDescriptorFactory.defaultMarker(180.0F))
				.position(new LatLng(
						latitude, longitude));
		pathOptions = new PolylineOptions().width(5.0F).color(Color.BLUE)
				.geodesic(true);
		loadMapFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendStatusUpdate("true", "no", "no");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isTrackingStopped)
			sendStatusUpdate("no", "true", "no");
	}

	public void loadMapFragment() {
		// getMap() can return null before the map is ready, and then nothing is drawn.
		map = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.trackMeGoogleMap)).getMap();
		if (map != null) {
			configureMap();
		}
	}

	public void configureMap() {
		map.getUiSettings().setZoomControlsEnabled(false);
		if (pathPoints != null
				&& !pathPoints.isEmpty()) {
			for (int i = 0; i < pathPoints.size(); i++) {
				pathOptions.add(pathPoints
						.get(i));
			}
		}
		// Zoom 13, tilt 50 degrees and bearing 0, centred on the restored position.
		CameraPosition camerapos = new CameraPosition(new LatLng(
				latitude, longitude), 13.0F, 50.0F, 0.0F);
		CameraUpdate cameraupdate = CameraUpdateFactory.newCameraPosition(camerapos);
		map.moveCamera(cameraupdate);
		markerOptions = new MarkerOptions()
				.icon(
						BitmapDescriptorFactory.defaultMarker(180.0F))
				.position(new LatLng(
						latitude, longitude));
		marker = map.addMarker(markerOptions);
		map.addPolyline(pathOptions);
	}

	@Override
	public void onLocationChanged(LatLng latlng) {
		Log.d("updatePath interface", "called");
		// runOnUiThread runs the update at once when already on the UI thread and queues it
		// otherwise, so map objects are touched only there.
		runOnUiThread(new MarkerUpdateRunnable(this, latlng));
	}

	public void animateMarker(final Marker marker, final LatLng toPosition,
			final boolean hideMarker) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread, where the animation steps then run.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		// The marker position goes through the current projection to a screen point and back, so
		// the animation starts from where the marker is drawn.
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);

		final LinearInterpolator interpolator = new LinearInterpolator();

		handler.post(new TrackMeMarkerAnimationRunnable(this, start, interpolator,
				toPosition, startLatLng, marker, handler, hideMarker));
	}

	private static void showTrackingNotification(Context context, String message) {
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, TrackMeActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// FLAG_ONE_SHOT means the tap intent can be sent only once, and FLAG_UPDATE_CURRENT
		// refreshes an existing one with request code 0.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new android.support.v4.app.NotificationCompat.Builder(
				context).setTicker(message)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setAutoCancel(false)
				.setOngoing(true).setContentIntent(intent)
				.setContentText(message).build();

		// Ongoing and not auto-cancelled, so it stays until it is cancelled by id 999, for example
		// through cancelNotification.
		notificationManager.notify(999, notification);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trackme_session, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn;
		switch (item.getItemId()) {
		case R.id.quitTrackMe:
			showStopConfirmation();
			toReturn = true;
			break;
		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	static void cancelNotification(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	private void showStopConfirmation() {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Confirmation");
		alert.setMessage("Are you sure you want to stop tracking ?");
		alert.setIcon(R.drawable.ic_launcher);
		// Yes passes the stop to StopTrackingClickListener; No gives the dialog to
		// DialogCancelClickListener.
		alert.setButton("Yes",
				new StopTrackingClickListener(this));
		alert.setButton2("No",
				new DialogCancelClickListener(this, alert));
		alert.show();
	}

	/**
	 * Posts the session state as three flags, each "true" or "no", together with the stored
	 * trackMeVictimGCMID (sent as GcmRegID) and Number; onResume sends Active "true" and onPause
	 * sends UnActive "true".
	 */
	void sendStatusUpdate(String isActive, String isUnActive,
			String ToBeQuit) {
		String url = "https://www.tracking-service.example/staysecure/trackmeStatus.php";
		Map<String, String> param = new HashMap<String, String>();
		param.put("GcmRegID", userPrefs.getString("trackMeVictimGCMID", ""));
		param.put("Number", userPrefs.getString("Number", ""));
		param.put("Active", isActive);
		param.put("UnActive", isUnActive);
		param.put("Quit", ToBeQuit);
		JsonObjectRequest statusUpdate = new JsonObjectRequest(Method.POST, url,
				param, new TrackResponseListener(this), new TrackErrorListener(
						this));
		AppController.getInstance().addToRequestQueue(statusUpdate);
	}

	/**
	 * Shows a debug toast with the message and the server error text, then logs the message with
	 * the Volley error appended.
	 */
	void onStatusError(com.android.volley.VolleyError error, String message) {
		Toaster.showDebugToast(this, message + "\n"
				+ getString(R.string.toast_debug_server_error));
		message += ": " + error.toString();
		Logger.logDebug(logTag, message);
	}
}
