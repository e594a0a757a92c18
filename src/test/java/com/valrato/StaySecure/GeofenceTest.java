/*
 * Tests route geofences: the list, both add screens, route and place lookups, and watching a route
 * from the edit screen through the service notification. The class-wide DeviceGeocoder shadow
 * answers lookups synchronously from a fixed table, so place results are deterministic. Routes are
 * stored in "geofencePref" as parallel JSON lists of names, descriptions and distances. Each route
 * also has coordinate keys made from its name, which the tests seed and check. Delayed work is
 * driven by advancing the main looper (run) and polling with Host.await, and setUp gives every
 * test a location fix.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.model.LatLng;
import com.valrato.StaySecure.geo.RouteLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeofenceTest.DeviceGeocoder.class)
public class GeofenceTest {

	/** The device's geocoder knows one place (Robolectric's would wait 15 s for an answer). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener l) {
			l.onGeocode(List.of());
		}

		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d,
				Geocoder.GeocodeListener l) {
			// Forward lookups match on the start of the name only; any other name gives an empty
			// list, which the tests use as a place that is not found.
			List<Address> found = new ArrayList<>();
			if (name.startsWith("Lalbagh")) {
				Address at = new Address(Locale.US);
				at.setLatitude(12.9507);
				at.setLongitude(77.5848);
				found.add(at);
			}
			if (name.startsWith("MG Road")) // the best match, then one in another city
				for (double[] ll : new double[][] { { 12.9755, 77.6059 }, { 18.5167, 73.8563 } }) {
					Address at = new Address(Locale.US);
					at.setLatitude(ll[0]);
					at.setLongitude(ll[1]);
					found.add(at);
				}
			// The listener runs before this method returns, so callers see the result without any
			// looper step.
			l.onGeocode(found);
		}
	}

	@Before
	public void setUp() {
		Host.start();
		Host.fix(12.9763, 77.5929); // Cubbon Park
		// A spinner calls back on a changed selection only, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// The property applies to the whole JVM, so it is cleared after every test.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Advances the main looper's clock, so posts delayed by up to that many seconds run.
	 */
	static void run(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static GeofenceListFragment openList(MainActivity main) {
		// Drawer position 1 is the geofence list. Idling commits the fragment transaction before
		// it is looked up.
		main.onItemClick(null, null, 1, 1);
		Host.idle();
		return (GeofenceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of list row i. */
	static String row(ListView l, int i) {
		// Each text is followed by ";", so the Work route reads "Work;MG Road;Koramangala;5.1 km;"
		// and the description is split into source and destination.
		View row = l.getAdapter().getView(i, null, l);
		String t = "";
		for (int id : new int[] { R.id.custom_row_geofenceName, R.id.custom_row_geofenceSource,
				R.id.custom_row_fenceDescription, R.id.custom_row_geofenceDistance })
			t += ((TextView) row.findViewById(id)).getText() + ";";
		return t;
	}

	/** Deletes row 0 through the action mode and its confirm dialog. */
	static void deleteFirst(GeofenceListFragment list) {
		list.getListView().setItemChecked(0, true);
		ActionMode mode = ReflectionHelpers.getField(list.getListView(), "mChoiceActionMode");
		// The delete item comes from the action mode's own menu, and the confirm dialog's OK
		// button is then clicked.
		mode.getMenu().performIdentifierAction(R.id.DeleteGeofenceID, 0);
		list.okButton.performClick();
	}

	/**
	 * The strings are written as given, already in JSON, and the three lists line up by index.
	 */
	static void saveRoutes(String names, String descriptions, String distances) {
		Host.prefs("geofencePref").edit().putString("geofenceNameList", names)
				.putString("geofenceDescriptionList", descriptions).putString("geofenceDistanceList", distances).commit();
	}

	@Test
	public void listShowsRoutesAndDeletingKeepsEachDistanceWithItsRoute() {
		saveRoutes("[\"Home\",\"Work\"]", "[\"Cubbon Park/Lalbagh\",\"MG Road/Koramangala\"]", "[\"3.0 km\",\"5.1 km\"]");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		GeofenceListFragment list = openList(c.get());
		assertEquals("Work;MG Road;Koramangala;5.1 km;", row(list.getListView(), 1));
		list.tapableView.performClick();
		assertEquals(GeofenceInfoActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

		deleteFirst(list);
		// After "Home" is deleted, Work must keep its own 5.1 km rather than take the 3.0 km of
		// the route that was removed.
		c.pause().resume();
		assertEquals("Work;MG Road;Koramangala;5.1 km;", row(list.getListView(), 0));
		// The add hint stays hidden while any route is left and appears once the list is empty.
		assertEquals(View.GONE, list.tapToAddImage.getVisibility());
		deleteFirst(list);
		assertEquals(View.VISIBLE, list.tapToAddImage.getVisibility());
		assertEquals("[]", Host.prefs("geofencePref").getString("geofenceDistanceList", ""));
	}

	/** Opens the place screen from a card, picks the typed place or the fix, and hands the answer back. */
	static void choose(AddGeofenceActivityNew add, int card, String typed) {
		// The card starts FetchSourceAndDestinationActivity for a result, and that activity is
		// built from the same intent.
		add.findViewById(card).performClick();
		IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		FetchSourceAndDestinationActivity fetch = Robolectric.buildActivity(FetchSourceAndDestinationActivity.class, asked.intent).setup().get();
		Host.idle();
		if (typed == null) // the current location
			fetch.findViewById(R.id.mcurrentLocationLL).performClick();
		else {
			fetch.sourceAutoComplete.setText(typed);
			// Predictions arrive asynchronously; once there are some, item 0 is chosen by calling
			// the click listener directly.
			Host.await("places", () -> fetch.placesHelper.getCount() > 0);
			fetch.sourceAutoComplete.getOnItemClickListener().onItemClick(null, null, 0, 0);
		}
		// A choice must finish the place screen, whose result is then handed back to the add
		// screen.
		assertTrue(fetch.isFinishing());
		shadowOf(add).receiveResult(asked.intent, shadowOf(fetch).getResultCode(), shadowOf(fetch).getResultIntent());
	}

	@Test
	public void addsARouteBetweenTheChosenPlacesUnderANewName() {
		saveRoutes("[\"Work\"]", "[\"MG Road/Koramangala\"]", "[\"5.1 km\"]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openList(main).onOptionsItemSelected(new RoboMenuItem(R.id.addGeofenceMenuId));
		AddGeofenceActivityNew add = Robolectric.buildActivity(AddGeofenceActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
		choose(add, R.id.srcTextView, null);
		choose(add, R.id.dstTextView, "Lalbagh");
		// Looper time is advanced around each wait so that work the screen posts with a delay gets
		// to run.
		run(2);
		Host.await("route request", () -> add.directionsUrl != null);
		run(3);
		Host.await("routes", () -> add.routeSpinner.getAdapter() != null && add.routeSpinner.getAdapter().getCount() == 2);

		add.findViewById(R.id.SaveBtn).performClick();
		// The name check ignores case: "WORK" clashes with the saved "Work" and sets an error
		// instead of saving.
		add.fenceNameEdit.setText("WORK");
		add.saveDialog.findViewById(R.id.OkSaveBtn).performClick();
		assertEquals("Name Already Exist", String.valueOf(add.fenceNameEdit.getError()));
		add.fenceNameEdit.setText("Park");
		add.saveDialog.findViewById(R.id.OkSaveBtn).performClick();
		SharedPreferences p = Host.prefs("geofencePref");
		assertEquals("[\"Work\",\"Park\"]", p.getString("geofenceNameList", ""));
		// New routes are appended, so Park's 3.0 km follows Work's 5.1 km and indexes stay aligned
		// with the names.
		assertEquals("[\"5.1 km\",\"3.0 km\"]", p.getString("geofenceDistanceList", ""));
		// The source has no address because reverse lookups return nothing, so it is described by
		// its coordinates to five decimals, for example 12.9763 as "12.97630".
		assertTrue(p.getString("geofenceDescriptionList", "").endsWith("\"12.97630 77.59290/Lalbagh Botanical Garden\"]"));
		// Coordinate keys are the route name followed by a suffix, here "ParkdestinationLat".
		assertEquals(12.9507, Double.parseDouble(p.getString("ParkdestinationLat", "")), 0.001);
		// The screen finishes only after a delay, which six seconds of looper time covers.
		run(6);
		assertTrue(add.isFinishing());
	}

	static TextView text(String s) {
		TextView v = new TextView(Host.app());
		v.setText(s);
		return v;
	}

	@Test
	public void typedPlacesAreFoundByTheirBestMatch() throws Exception {
		LatLng[] ends = new LatLng[2];
		RouteLoader loader = new RouteLoader(Host.app());
		// The listener receives the resolved source and destination of each request.
		loader.setListener((source, destination) -> {
			ends[0] = source;
			ends[1] = destination;
		});
		LatLng fix = new LatLng(12.9763, 77.5929);
		loader.requestRoute(text(""), text("MG Road"), fix); // no source text: the given point stays
		// assertSame shows the given point object is passed on unchanged, not geocoded again.
		assertSame(fix, ends[0]);
		assertEquals(12.9755, ends[1].latitude, 0.001);
		// With no point given, the typed source is geocoded and MG Road's first match, 12.9755, is
		// used.
		loader.requestRoute(text("MG Road"), text("Lalbagh"), null);
		assertEquals(12.9755, ends[0].latitude, 0.001);
		assertEquals(12.9507, new GeocodeAddressTask().fetchLatLng("Lalbagh Botanical Garden").latitude, 0.001);
		// A REQUEST_DENIED status gives an empty list instead of an exception.
		assertTrue(new PlacePredictionParser().parsePredictions(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).isEmpty());
	}

	@Test
	public void olderAddScreenWithoutAFixSearchesAgainAndTakesTheBestMatches() {
		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last GPS location starts the screen with no fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		AddGeofenceActivity add = Robolectric.buildActivity(AddGeofenceActivity.class).setup().get();
		add.applyAddress("Koramangala", false); // from "My Location", with no fix known yet
		// The lookup for "My Location" has nothing to work from and must report failure through
		// geocodeFailed.
		Host.await("lookups", () -> add.geocodeFailed);
		add.sourceEdit.setText("MG Road");
		// The source field is filled first, so both ends resolve to MG Road's best match.
		add.applyAddress("MG Road", false);
		assertEquals(12.9755, add.sourceLatLng.latitude, 0.001);
		assertEquals(12.9755, add.destinationLatLng.latitude, 0.001);
		assertNotNull(add.routeSearchTask); // the search that failed before stops no later one
	}

	@Test
	public void olderAddScreenTakesNoEarlierPlaceForOneNotFound() {
		List<Runnable> lookups = new ArrayList<>(); // the app's background tasks, run when the test says
		// Background tasks are collected instead of run, so the test decides when they run
		// relative to the screen's later calls.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		AddGeofenceActivity add = Robolectric.buildActivity(AddGeofenceActivity.class).setup().get();
		add.applyAddress("Koramangala", false);
		add.applyAddress("Nowhere", false); // picked before the first place was found
		lookups.forEach(Runnable::run);
		Host.idle();
		// Koramangala's lookup finished first, but the later "Nowhere" failed, so the destination
		// must be null and not Koramangala.
		assertNull(add.destinationLatLng);
		lookups.clear();
		// The same check for the source: a later source that is not found must not fall back to an
		// earlier one.
		add.sourceEdit.setText("Koramangala");
		add.applyAddress("Indiranagar", false);
		add.sourceEdit.setText("Nowhere");
		add.applyAddress("Indiranagar", false);
		lookups.forEach(Runnable::run);
		Host.idle();
		assertNull(add.sourceLatLng);
	}

	@Test
	public void aRouteThatComesTooLateGivesNoRouteRatherThanTheOneBefore() throws Exception {
		String route = DirectionsUrlBuilder.buildDirectionsUrl(12.9763, 77.5929, 12.9507, 77.5848);
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // never answers
			// The socket accepts connections but never replies, so a request to it can only time
			// out.
			String late = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			// Two URLs give two results. The unanswered one must come back null rather than repeat
			// the first result.
			String[] got = new DirectionsTask().fetchRoutes(route, late);
			assertNotNull(got[0]);
			assertNull(got[1]);
			// RouteFetchTask must keep the same rule when doInBackground is called directly on the
			// test thread.
			got = new RouteFetchTask(Host.app(), false, 0).doInBackground(route, late);
			assertNotNull(got[0]);
			assertNull(got[1]);
		}
	}

	@Test
	public void watchesARouteAlertsOnLeavingItAndDeletesItOnlyWhenStopped() {
		saveRoutes("[\"Park\"]", "[\"Cubbon Park/Lalbagh Botanical Garden\"]", "[\"3.0 km\"]");
		SharedPreferences p = Host.prefs("geofencePref");
		// The keys match what saving a route writes; allGeofenceLatLng starts as an empty JSON
		// list.
		p.edit().putString("Park", "0").putString("ParksourceLat", "12.9763").putString("ParksourceLng", "77.5929")
				.putString("ParkdestinationLat", "12.9507").putString("ParkdestinationLng", "77.5848")
				.putString("allGeofenceLatLng", "[]").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(openList(main).getListView()).performItemClick(0);
		EditGeofenceActivity edit = Robolectric.buildActivity(EditGeofenceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		run(3);
		// The edit screen must lay out more than three circle points along the route before
		// watching starts.
		Host.await("route circles", () -> edit.latLngList.size() > 3);
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

		edit.startButton.performClick();
		// Notification 9000 appears once the watching service is running.
		Host.await("service", () -> shadowOf(nm).getNotification(9000) != null);
		assertEquals("STOP", edit.startButton.getText().toString());
		// A fix at the route's start lies inside the fences, so no exit notification (id 0) is
		// raised.
		Host.fix(12.9763, 77.5929);
		Host.idle();
		assertNull(shadowOf(nm).getNotification(0));
		// A fix about 0.22° north and 0.11° east of the start is outside every fence and raises
		// the exit alert.
		Host.fix(13.1986, 77.7066);
		Host.idle();
		assertEquals("Geofence Exited, Be Cautious..!!",
				shadowOf(nm).getNotification(0).extras.getCharSequence("android.text").toString());

		// The service notification's content intent opens the screen that offers help or stopping.
		Intent tapped = shadowOf(shadowOf(nm).getNotification(9000).contentIntent).getSavedIntent();
		GetHelpOrStopGeofenceService ask = Robolectric.buildActivity(GetHelpOrStopGeofenceService.class, tapped).setup().get();
		ask.dialog.findViewById(R.id.StopGeofenceServiceBtn).performClick();
		assertEquals("Park", shadowOf(ask).getNextStartedActivity().getStringExtra("geofenceName"));
		Robolectric.buildActivity(SplashScreen.class).setup(); // while one runs, the app opens on it
		assertEquals("Park", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("geofenceName"));

		// Deleting is refused while the watch is running.
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteGeofenceID));
		assertEquals("Please disable Geofence services first", ShadowToast.getTextOfLatestToast());
		// A second click stops the watch: the enabled flag becomes false and notification 9000 is
		// removed.
		edit.startButton.performClick();
		Host.idle();
		assertFalse(p.getBoolean("isGeofenceEnabled", true));
		assertNull(shadowOf(nm).getNotification(9000));
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteGeofenceID));
		// Confirming the delete empties all three lists and removes the route's coordinate keys.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("[] [] []", p.getString("geofenceNameList", "") + " " + p.getString("geofenceDescriptionList", "") + " "
				+ p.getString("geofenceDistanceList", ""));
		assertFalse(p.contains("ParksourceLat"));
		run(6);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void olderAddScreenFindsRoutesFromTypedPlacesAndChecksTheName() {
		// Only the name list is seeded, which is all the name check reads.
		Host.prefs("geofencePref").edit().putString("geofenceNameList", "[\"Work\"]").commit();
		AddGeofenceActivity add = Robolectric.buildActivity(AddGeofenceActivity.class).setup().get();
		// The destination field takes focus so the suggestions fill it.
		add.destinationEdit.requestFocus();
		add.destinationEdit.setText("Koramangala");
		Host.await("suggestions", () -> add.suggestionList.getCount() > 0);
		shadowOf(add.suggestionList).performItemClick(0);
		assertTrue(add.destinationEdit.getText().toString().startsWith("Koramangala"));
		Host.await("route request", () -> add.routeSearchTask != null);
		run(3);
		Host.await("routes", () -> add.routeSpinner.getAdapter() != null && add.routeSpinner.getAdapter().getCount() == 2);
		assertFalse(add.circles.isEmpty());
		// The last path point must lie within 0.01 of 12.9352.
		assertEquals(12.9352, add.pathPoints.get(add.pathPoints.size() - 1).latitude, 0.01);

		add.onOptionsItemSelected(new RoboMenuItem(R.id.saveGeofence));
		Host.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		// A lowercase "work" clashes too, which shows the check ignores case.
		name.setText("work");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Name Already Exist", String.valueOf(name.getError()));
		name.setText("Park");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A free name closes the dialog.
		assertFalse(dialog.isShowing());
	}

	/** A route's fences are added when its manager connects; a batch of exits alerts though fewer enters were counted. */
	@Test
	public void routeFencesAlertOnLeavingThemAfterTheProcessRestarted() {
		Host.prefs("geofencePref").edit().putBoolean("isGeofenceEnabled", true).commit();
		GeofenceManager route = new GeofenceManager(Host.app(), null, new RouteFetchTask(Host.app(), false, 0), null, null, 0);
		for (int id = 0; id < 3; id++)
			route.addMarker(new com.google.android.gms.maps.model.LatLng(12.9763 + id * 0.001, 77.5929), id);
		// The fences are added when the client connects, and idling lets that finish.
		route.connectClient();
		Host.idle();
		Host.fix(12.9773, 77.5929); // inside all three
		GeofenceCounters.enteredFenceCount = 1; // what a restarted process counted
		// All three fences are left at once. The alert must still fire even though the enter count
		// is lower than the number of exits.
		Host.fix(13.1986, 77.7066);
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Geofence Exited, Be Cautious..!!", shadowOf(nm).getNotification(0).extras.getCharSequence("android.text").toString());
	}

	/** With no route points stored yet: a failed connection is resolved from the screen, and the delete goes through. */
	@Test
	public void editScreenResolvesAConnectionErrorAndDeletesWithNoStoredPoints() {
		saveRoutes("[\"Park\"]", "[\"Cubbon Park/Lalbagh Botanical Garden\"]", "[\"3.0 km\"]");
		SharedPreferences p = Host.prefs("geofencePref");
		p.edit().putString("Park", "0").putString("ParksourceLat", "12.9763").putString("ParksourceLng", "77.5929")
				.putString("ParkdestinationLat", "12.9507").putString("ParkdestinationLng", "77.5848").commit();
		EditGeofenceActivity edit = Robolectric.buildActivity(EditGeofenceActivity.class,
				new Intent(Host.app(), EditGeofenceActivity.class).putExtra("geofenceName", "Park")).setup().get();
		run(3);
		Host.await("route circles", () -> edit.latLngList.size() > 3);
		edit.startButton.performClick();
		// A failed connection that carries a resolution makes the screen start it, with request
		// code 9000.
		edit.geofenceStore.onConnectionFailed(new com.google.android.gms.common.ConnectionResult(4, android.app.PendingIntent.getActivity(edit, 0, new Intent(), 0)));
		assertEquals(9000, shadowOf(edit).getLastIntentSenderRequest().requestCode);

		// The watch is stopped before deleting, since deleting is refused while it runs.
		edit.startButton.performClick();
		Host.idle();
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteGeofenceID));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// allGeofenceLatLng was never seeded, and after the delete it must read as an empty list.
		assertEquals("[] []", p.getString("geofenceNameList", "") + " " + p.getString("allGeofenceLatLng", ""));
	}
}
