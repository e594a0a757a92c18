/*
 * Tests the helper side of an emergency: this phone, registered with StubServer as ME, gets the
 * pushes that follow a victim's alarm, and either is asked to join or is left alone. It then joins
 * or declines, runs the helper map screen and its alarms and services, and leaves when it quits or
 * the victim is safe. Every test starts from registeredHere. victimInTrouble then makes the
 * victim's server calls through Host.post, as another device would, and Host.deliver turns the
 * pushes queued for ME into GCM intents. Server answers arrive on other threads, so every wait
 * goes through Host.await or pushed. joined must run before helping or before any reuse of open,
 * since it fills sid and open.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	/**
	 * VICTIM is the victim's registration id; AT is a location in the app's "lat/lng" form, which
	 * the app later splits into VictimLocation and VictimLongitude.
	 */
	static final String VICTIM = "reg-victim", AT = "12.9716/77.5946";
	static final String ME = "reg-me";
	/**
	 * Static so that helping and the test steps can read what joined left; each call to joined
	 * overwrites both.
	 */
	static String sid;
	static Intent open;

	@Before
	public void setUp() throws Exception {
		// Every test begins with this phone registered on the device and on the server.
		registeredHere();
	}

	/** This phone as registration leaves it, and on the server. */
	static void registeredHere() throws Exception {
		// start empties StubServer, so no session or push survives from an earlier test.
		Host.start();
		Host.prefs("userInfo").edit().putString("Name", "Ravi").putString("Number", "9811111111")
				.putString("countrycode", "+91").putString("SimID", "sim-me").putString("GcmRegID", ME).commit();
		// The server knows this phone by the full number +919811111111, which is countrycode plus
		// Number, so a victim naming that number as Contact1 reaches this phone as an emergency
		// contact.
		Host.post("https://www.registry.example/staysecure/register.php", "SimID", "sim-me", "GcmRegID", ME,
				"Name", "Ravi", "Number", "+919811111111", "Country", "India");
		// Drops whatever registration queued for ME, so later Host.deliver counts only the
		// emergency's pushes.
		StubServer.takeGcm(ME);
	}

	/**
	 * Resolves the app's own endpoint strings, so the test posts to exactly the URLs the app uses.
	 */
	static String url(int id) {
		return Host.app().getString(id);
	}

	/** The victim's phone raises the alarm as its app does; returns the session id. */
	static String victimInTrouble(String contact) throws Exception {
		// The victim names contact as Contact1: ME's number makes this phone the emergency
		// contact, while any other number, such as +919899999999, leaves it to be found only as a
		// nearby user.
		Host.post("https://www.registry.example/staysecure/register.php", "SimID", "sim-v", "GcmRegID", VICTIM,
				"Name", "Asha", "Number", "+919800000001", "Country", "India", "Contact1", contact);
		// The server answers session creation with JSON carrying SessionID, which every later call
		// for this emergency needs.
		String sid = new JSONObject(Host.post(url(R.string.createhelpseesion), "SimID", "sim-v", "GcmRegID", VICTIM,
				"Location", AT)).getString("SessionID");
		Host.post(url(R.string.createparticipantstable), "Name", "Asha", "SessionID", sid);
		// This search is the call after which the server pushes the alarm to candidate helpers, ME
		// among them.
		Host.post(url(R.string.searchforparticipants), "SimID", "sim-v", "GcmRegID", VICTIM, "Name", "Asha",
				"SessionID", sid, "Country", "India", "Location", AT, "Image", "0");
		// Clears the victim's queue, so pushed(VICTIM, ...) later sees only what the helpers
		// cause.
		StubServer.takeGcm(VICTIM);
		return sid;
	}

	static Notification shown() {
		// The app posts its notification under id 0; the result is null when nothing was posted,
		// which the out-of-range test relies on.
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** What the server pushed to this id, waited for. */
	static String pushed(String regId, String part) {
		// takeGcm empties the queue on each call, so the builder keeps everything taken so far and
		// the search runs over all of it. The list's text holds both keys and values, so part can
		// match either.
		StringBuilder all = new StringBuilder();
		Host.await(part, () -> all.append(StubServer.takeGcm(regId)).indexOf(part) >= 0);
		return all.toString();
	}

	@Test
	public void emergencyContactIsToldAndJoinsFromTheNotification() throws Exception {
		String sid = victimInTrouble("+919811111111");
		// Exactly one push reaches ME for this alarm.
		assertEquals(1, Host.deliver(ME));
		SharedPreferences v = Host.prefs("victimInfo");
		// AT "12.9716/77.5946" has been split: VictimLocation holds 12.9716 and VictimLongitude
		// holds 77.5946.
		assertEquals("Asha " + sid + " 12.9716 77.5946", v.getString("VictimName", "") + " "
				+ v.getString("VictimSessionID", "") + " " + v.getString("VictimLocation", "") + " "
				+ v.getString("VictimLongitude", ""));
		// The tap intent is the one saved inside the notification's PendingIntent.
		Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
		assertEquals(ParticipationCheck.class.getName(), tap.getComponent().getClassName());
		// No button is clicked here, yet the phone joins: an emergency contact is joined as the
		// screen opens, which then starts UserIsParticipantActivity.
		ParticipationCheck check = Robolectric.buildActivity(ParticipationCheck.class, tap).setup().get();
		// Waits until the victim has been pushed the join, and only then for the local flag.
		pushed(VICTIM, "Joined the session");
		Host.await("joined", () -> Host.prefs("userInfo").getBoolean("userIsParticipant", false));
		assertEquals(UserIsParticipantActivity.class.getName(),
				shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alertsForAVictimWithoutAPhotoAreStoredAndShown() {
		// The fix comes before the push, so the app has a location of its own when the alert
		// arrives.
		Host.fix(12.9716, 77.5946);
		// The payload is slash-separated: "Asha/s1/12.97/77.59/" ends up as VictimName Asha,
		// VictimSessionID s1 and VictimLocation 12.97.
		Host.gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("contactInTrouble", "Asha/s1/12.97/77.59/"));
		SharedPreferences v = Host.prefs("victimInfo");
		assertEquals("Asha s1 12.97", v.getString("VictimName", "") + " " + v.getString("VictimSessionID", "") + " "
				+ v.getString("VictimLocation", ""));
		// The ticker reads "<name> is in trouble".
		assertEquals("Asha is in trouble", shown().tickerText.toString());
		// A victimLocation push overwrites the same victimInfo keys; here its fourth field, 77.6,
		// becomes VictimLongitude.
		Host.gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("victimLocation", "Meena/s2/12.98/77.6/"));
		assertEquals("Meena s2 77.6", v.getString("VictimName", "") + " " + v.getString("VictimSessionID", "") + " "
				+ v.getString("VictimLongitude", ""));
	}

	@Test
	public void nearbyUserIsAskedOnlyWithin8km() throws Exception {
		// 0.07° of longitude at latitude 12.97 is about 0.07 × 111.32 km × cos 12.97° ≈ 7.6 km,
		// inside the 8 km limit; the 0.08° later on is about 8.7 km, outside it.
		Host.fix(12.9716, 77.5946 + 0.07);
		victimInTrouble("+919899999999");
		Host.deliver(ME);
		assertEquals(ParticipationCheck.class.getName(),
				shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
		// The phone's own fix is stored as "lat/lng": 77.5946 + 0.07 = 77.6646.
		assertEquals("12.9716/77.6646", Host.prefs("userInfo").getString("Location", ""));

		// Clears the first alert, so shown() can only see what the second one posts.
		Host.app().getSystemService(NotificationManager.class).cancelAll();
		Host.fix(12.9716, 77.5946 + 0.08);
		victimInTrouble("+919899999999");
		Host.deliver(ME);
		// Beyond 8 km, no notification is posted and victimInfo is left empty.
		assertNull(shown());
		assertTrue(Host.prefs("victimInfo").getAll().isEmpty());
	}

	/** A nearby user joins from the notification through Participate; returns what it starts. */
	static Intent joined() throws Exception {
		// 0.07° east of AT, which is within range; the contact number is not ME's, so this phone
		// is asked as a nearby user.
		Host.fix(12.9716, 77.6646);
		sid = victimInTrouble("+919899999999");
		Host.deliver(ME);
		open = shadowOf(shown().contentIntent).getSavedIntent();
		ParticipationCheck check = Robolectric.buildActivity(ParticipationCheck.class, open).setup().get();
		// A nearby user, unlike an emergency contact, must accept explicitly.
		check.findViewById(R.id.participate_accept).performClick();
		pushed(VICTIM, "Joined the session");
		Host.await("joined", () -> Host.prefs("userInfo").getBoolean("userIsParticipant", false));
		// The intent ParticipationCheck started, which tests use to launch
		// UserIsParticipantActivity as the app would.
		return shadowOf(check).getNextStartedActivity();
	}

	/** Whether the victim's messages reach this phone, that is whether the server keeps it as a helper. */
	static boolean helping() {
		try {
			// The victim sends a message; the server forwards it only to the helpers it keeps for
			// sid. This call also takes ME's queued pushes.
			Host.post(url(R.string.storemsgs), "SimID", "sim-v", "GcmRegID", VICTIM, "Name", "Asha",
					"VictimSessionID", sid, "Message", "where are you?");
		} catch (Exception e) {
			// The checked exception is wrapped so that helping can serve as a BooleanSupplier for
			// Host.await.
			throw new AssertionError(e);
		}
		return !StubServer.takeGcm(ME).isEmpty();
	}

	@Test
	public void participateJoinsLeaveDeclinesAndAnEndedSessionIsSaidSo() throws Exception {
		assertEquals(UserIsParticipantActivity.class.getName(), joined().getComponent().getClassName());
		assertTrue(helping());

		// Reopens the same tap intent after joining, to check that declining undoes the join.
		ParticipationCheck check = Robolectric.buildActivity(ParticipationCheck.class, open).setup().get();
		check.findViewById(R.id.participate_decline).performClick();
		// The default of true makes a missing flag fail as well as a set one.
		assertFalse(Host.prefs("userInfo").getBoolean("userIsParticipant", true));
		assertTrue(check.isFinishing());

		// Ends the session on the server, so the next accept meets a session that no longer
		// exists.
		Host.post(url(R.string.deletevictimtables), "SessionID", sid, "Name", "Asha");
		check = Robolectric.buildActivity(ParticipationCheck.class, open).setup().get();
		check.findViewById(R.id.participate_accept).performClick();
		// The toast follows the server's answer, so the test waits for it.
		Host.await("told", () -> ShadowToast.shownToastCount() > 0);
		assertEquals("This help session has ended.",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textView)).getText().toString());
		// A failed join leaves the flag off that the decline cleared.
		assertFalse(Host.prefs("userInfo").getBoolean("userIsParticipant", false));
	}

	@Test
	public void helperScreenShowsBothWithTheRouteRunsItsServicesAndFollowsMoves() throws Exception {
		UserIsParticipantActivity screen = Robolectric.buildActivity(UserIsParticipantActivity.class, joined()).setup().get();
		// map is a static field filled once the fragment's map is ready; the route polyline
		// follows later, when the directions answer arrives.
		Host.await("route", () -> ParticipantMapFragment.map != null && !ParticipantMapFragment.map.getPolylines().isEmpty());
		GoogleMap map = ParticipantMapFragment.map;
		// Two markers: this phone (CurrentLocation) and the victim, titled with the victim's name.
		assertEquals(2, map.getMarkers().size());
		assertEquals(77.6646, marker(map, "CurrentLocation").longitude, 1e-9);
		assertEquals(77.5946, marker(map, "Asha(Victim)").longitude, 1e-9);
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The route starts at the victim's longitude and ends at this phone's.
		assertEquals(77.5946, route.get(0).longitude, 1e-4);
		assertEquals(77.6646, route.get(route.size() - 1).longitude, 1e-4);

		ShadowAlarmManager alarms = shadowOf(Host.app().getSystemService(AlarmManager.class));
		// The helper screen schedules three alarms.
		assertEquals(3, alarms.getScheduledAlarms().size());
		// A second helper, Meena, joins, and then both she and the victim move; the server queues
		// an update to ME for each move.
		Host.post(url(R.string.storeparticipants1), "Name", "Meena", "SimID", "sim-m", "GcmRegID", "reg-m",
				"VictimSessionID", sid, "VictimName", "Asha");
		Host.post(url(R.string.updatelocation), "Name", "Meena", "GcmRegID", "reg-m", "VictimSessionID", sid,
				"Location", "12.95/77.6");
		Host.post(url(R.string.updatelocation), "Name", "Asha", "GcmRegID", VICTIM, "SessionID", sid,
				"Location", "12.98/77.6");
		assertEquals(2, Host.deliver(ME));
		// Firing every alarm's PendingIntent starts the app's services, which runServices then
		// runs.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			alarm.operation.send();
		Host.runServices();
		// One of those services sent this phone's name and location to the victim as
		// "Ravi/lat/lng".
		pushed(VICTIM, "Ravi/12.9716/77.6646");
		// A new fix makes the map redraw its markers, now three including Meena's at her updated
		// position.
		Host.fix(12.9716, 77.66);
		assertEquals(3, map.getMarkers().size());
		assertEquals(12.98, marker(map, "Asha(Victim)").latitude, 1e-9);
		assertEquals(12.95, marker(map, "Meena").latitude, 1e-9);

		// The callToInform menu item opens the dialer.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.callToInform));
		assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
	}

	/**
	 * Returns the position of the first marker whose title matches exactly, or null; a caller that
	 * then reads .longitude throws and so fails the test.
	 */
	static LatLng marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (m.getTitle().equals(title))
				return m.getPosition();
		return null;
	}

	@Test
	public void quittingLeavesTheSession() throws Exception {
		UserIsParticipantActivity screen = Robolectric.buildActivity(UserIsParticipantActivity.class, joined()).setup().get();
		// Waits for servicesStarted, so that quitting has alarms and services to undo.
		Host.await("services", () -> Host.prefs("userInfo").getBoolean("servicesStarted", false));
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.quitSession));
		// ImSafeBtn in the quit dialog confirms leaving.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ImSafeBtn).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(Host.prefs("userInfo").getBoolean("userIsParticipant", true));
		// Quitting cancels every scheduled alarm.
		assertTrue(shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		// The server drops the helper on its own time, so helping is polled; each poll posts one
		// more message.
		Host.await("left", () -> !helping());
	}

	@Test
	public void victimSavedEndsItAll() throws Exception {
		Robolectric.buildActivity(UserIsParticipantActivity.class, joined()).setup();
		Host.await("services", () -> Host.prefs("userInfo").getBoolean("servicesStarted", false));
		// The victim declares herself safe through the server, which pushes that to each
		// participant.
		Host.post(url(R.string.sendsavenotificationtoallparticipants), "Name", "Asha", "SessionID", sid,
				"GcmRegID", VICTIM);
		assertEquals(1, Host.deliver(ME));
		assertEquals("Asha is safe now", shown().tickerText.toString());
		SharedPreferences u = Host.prefs("userInfo");
		// All three flags must be off; the first two also fail if their key is missing.
		assertFalse(u.getBoolean("userIsParticipant", true) || u.getBoolean("victimInTrouble", true)
				|| u.getBoolean("servicesStarted", false));
		assertTrue(shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		Host.await("left", () -> !helping());
	}

	@Test
	public void helperScreenOpenedWhenNotHelpingClosesAndSchedulesNothing() throws Exception {
		Host.fix(12.9716, 77.6646);
		// Opened with no intent, on a device that has not joined anything.
		UserIsParticipantActivity screen = Robolectric.buildActivity(UserIsParticipantActivity.class).create().get();
		// Lets the screen's queued work run; that work finishes it without scheduling anything.
		Host.idle();
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void emergencyContactsScreenStartsTheHelperAlarmsBeforeAnyFix() throws Exception {
		// No fix has been set in this test, so the helper screen starts before any location
		// exists.
		victimInTrouble("+919811111111");
		Host.deliver(ME);
		ParticipationCheck check = Robolectric.buildActivity(ParticipationCheck.class,
				shadowOf(shown().contentIntent).getSavedIntent()).setup().get();
		Host.await("joined", () -> Host.prefs("userInfo").getBoolean("userIsParticipant", false));
		Robolectric.buildActivity(UserIsParticipantActivity.class, shadowOf(check).getNextStartedActivity()).setup();
		Host.idle();
		// All three alarms are scheduled even without a fix.
		assertEquals(3, shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		Host.fix(12.9716, 77.6646);
		// The first fix after that is stored as this phone's Location.
		assertEquals("12.9716/77.6646", Host.prefs("userInfo").getString("Location", ""));
	}

	@Test
	public void helperMapStopsFollowingFixesOnceTheScreenIsGone() throws Exception {
		ActivityController<UserIsParticipantActivity> c = Robolectric.buildActivity(UserIsParticipantActivity.class, joined()).setup();
		Host.await("route", () -> ParticipantMapFragment.map != null && !ParticipantMapFragment.map.getPolylines().isEmpty());
		// Once the screen is destroyed, a new fix must not change the stored Location, which stays
		// at joined's 12.9716/77.6646.
		c.pause().stop().destroy();
		Host.fix(12.95, 77.6);
		assertEquals("12.9716/77.6646", Host.prefs("userInfo").getString("Location", ""));
	}
}
