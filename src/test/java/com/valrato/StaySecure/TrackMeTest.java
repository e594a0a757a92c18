/*
 * Drives TrackMe from both sides. On this device, drawer item 2 opens TrackMeFragment, contacts
 * come from the picker activity, whose result is handed back by hand, and VictimTracMeActivity
 * runs the journey on a repeating alarm. The other device is played by posting to the stub server,
 * taking the GCM messages it queues for that device (push), and delivering those it queues for
 * this one (Host.deliver). Order matters: openTrackMe sets main and trackMe, which pick, shown,
 * row and act read, and started sets me, this device's registration id.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** TrackMe on this device; Asha (tracker) or Maya (requester) is another device, played through the server. */
@RunWith(RobolectricTestRunner.class)
public class TrackMeTest {

	static final String API = "https://server.example/api/";
	MainActivity main;
	TrackMeFragment trackMe;
	String me;
	NotificationManager notes = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() {
		Host.start();
		PhoneBook.fill(new String[] { "Asha", "98000 00001" }, new String[] { "Bala", "98000-00002" },
				new String[] { "Chitra", "098000 00003" });
		Host.prefs("userInfo").edit().putString("countrycode", "+91").commit();
	}

	void openTrackMe() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Position and id 2 select the TrackMe entry; Host.idle lets the fragment transaction run
		// before content_frame is searched.
		main.onItemClick(null, null, 2, 2);
		Host.idle();
		trackMe = (TrackMeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Opens TrackMe from the home screen's drawer and adds Asha and Bala through the picker. */
	void addAshaAndBala() {
		openTrackMe();
		trackMe.onOptionsItemSelected(new RoboMenuItem(R.id.addContact));
		pick(0, 1);
	}

	/** Picks rows in the picker the fragment opened and hands its result back. */
	void pick(int... rows) {
		// Takes the start-for-result that the last action queued on main, so pick must follow an
		// action that opened the picker; with none, asked is null and the next line throws.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		selectContactActivity picker = Robolectric.buildActivity(selectContactActivity.class, asked.intent).setup().get();
		for (int row : rows)
			shadowOf(picker.getListView()).performItemClick(row);
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.saveContactSelection));
		// Robolectric does not pass the picker's result to main on its own, so the result code and
		// intent are handed over here, matched by the request intent.
		shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Host.idle();
		shadowOf(main).clearNextStartedActivities();
	}

	List<String> shown() {
		ListAdapter a = trackMe.getListAdapter();
		return IntStream.range(0, a.getCount()).mapToObj(i -> ((Contacts) a.getItem(i)).getName()).sorted().toList();
	}

	/** The row of name among the first two (the picker keeps no order). */
	int row(String name) {
		// Any name other than the first contact's gives 1: with [Bala, Asha], row("Asha") and
		// row("Chitra") are both 1.
		return trackMe.contacts.get(0).getName().equals(name) ? 0 : 1;
	}

	/** The activity a started last: its class's simple name, or its action. */
	static String opened(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The entry is taken off the queue. getShortClassName gives ".MainActivity" for a class in
		// the app's package, and substring(1) drops the dot; implicit intents give their action
		// instead, such as android.settings.LOCATION_SOURCE_SETTINGS.
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().substring(1);
	}

	ActionMode act(int menuItem) {
		// The list's multi-choice action mode is read by reflection from the private field
		// mChoiceActionMode; every caller checks a row first.
		ActionMode mode = ReflectionHelpers.getField(trackMe.getListView(), "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(menuItem, 0);
		return mode;
	}

	@Test
	public void choosesReplacesAndDeletesContactsAndShowsHelp() {
		addAshaAndBala();
		assertEquals(List.of("Asha", "Bala"), shown());
		assertEquals(View.VISIBLE, trackMe.trackMeButton.getVisibility());
		ListView l = trackMe.getListView();
		l.setItemChecked(row("Bala"), true);
		ActionMode mode = act(R.id.EditContactMenuId);
		// Edit opens the picker, and its single pick replaces the checked Bala, which leaves Asha
		// and Chitra.
		pick(0);
		mode.finish();
		assertEquals(List.of("Asha", "Chitra"), shown());

		l.setItemChecked(0, true);
		l.setItemChecked(1, true);
		// With both rows checked, Delete leaves the list as it is. Once Chitra is unchecked, it
		// removes only Asha, and namelist then holds a JSON array of what is left.
		act(R.id.DeleteContactMenuId);
		assertEquals(List.of("Asha", "Chitra"), shown());
		l.setItemChecked(row("Chitra"), false);
		act(R.id.DeleteContactMenuId);
		assertEquals(List.of("Chitra"), shown());
		assertEquals("[\"Chitra\"]", Host.prefs("trackmePref").getString("namelist", ""));

		trackMe.actionInfoLayout.performClick();
		Activity help = Robolectric.buildActivity(UsageInfoDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.cancel_usageInfo).performClick();
		assertTrue(help.isFinishing());
	}

	/** Maya (this device) starts TrackMe for Asha, who has the app, and Bala, who has not. */
	VictimTracMeActivity started() throws Exception {
		me = Host.registered("Maya", "9811111111");
		// Asha is registered on the server with id gcm-asha, so push can read her messages; Bala
		// never is.
		Host.post(API + "register.php", "SimID", "sim-asha", "GcmRegID", "gcm-asha", "Name", "Asha", "Number",
				"+919800000001");
		addAshaAndBala();
		shadowOf(trackMe.getListView()).performItemClick(0);
		shadowOf(trackMe.getListView()).performItemClick(1);
		// This fix reaches Asha as "12.9716/77.5946", latitude and longitude joined by a slash.
		Host.fix(12.9716, 77.5946);
		trackMe.trackMeButton.performClick();
		VictimTracMeActivity v = Robolectric.buildActivity(VictimTracMeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		v.startStopButton.performClick();
		// started returns only once the location alarm is scheduled, so tests can read that alarm
		// at once.
		Host.await("location alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		return v;
	}

	/** Waits for the server to push key to regId and returns its value. */
	static String push(String regId, String key) {
		// Messages taken in earlier polls stay in got, so a key that arrived with others is still
		// found. The value comes from the first message holding the key, and findFirst().get()
		// throws NoSuchElementException if await returned without one.
		List<Map<String, String>> got = new ArrayList<>();
		Host.await(key + " to " + regId, () -> {
			got.addAll(StubServer.takeGcm(regId));
			return got.stream().anyMatch(m -> m.containsKey(key));
		});
		return got.stream().filter(m -> m.containsKey(key)).findFirst().get().get(key);
	}

	@Test
	public void startsAndSendsTheJourneyToTheTracker() throws Exception {
		VictimTracMeActivity v = started();
		assertTrue(push("gcm-asha", "trackMeRequest").endsWith("/Maya/" + me));
		assertNotNull(shadowOf(notes).getNotification(1000));
		assertEquals("STOP", v.startStopButton.getText().toString());
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 10000 ms means one update every ten seconds; sending the operation by hand runs one
		// update without waiting.
		assertEquals(10000, alarm.interval);
		alarm.operation.send();
		assertEquals("12.9716/77.5946", push("gcm-asha", "trackMeUpdate"));

		Host.fix(12.98, 77.6);
		// Six simulated seconds let the new fix reach the map, and the marker and camera must
		// follow it to 12.98/77.6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(12.98, v.marker.getPosition().latitude, 1e-9);
		assertEquals(77.6, v.map.getCameraPosition().target.longitude, 1e-9);
	}

	/** Asha's device reports her status, as trackmeStatus does. */
	void status(String which) throws Exception {
		// The status key named by which is posted as true for Asha's number and addressed to me;
		// Host.deliver then hands this device what the server queued for it.
		Host.post("https://www.tracking-service.example/staysecure/trackmeStatus.php", "GcmRegID", me, "Number",
				"9800000001", which, "true");
		Host.deliver(me);
	}

	@Test
	public void whileRunningColorsTheTrackersOffersHelpAndLocksTheContacts() throws Exception {
		VictimTracMeActivity v = started();
		// Which profile slot is Asha's depends on the order in which the contacts were loaded, so
		// first picks the views.
		boolean first = v.contacts.get(0).getName().equals("Asha");
		ImageView asha = first ? v.user1ProfileImage : v.user2ProfileImage, bala = first ? v.user2ProfileImage : v.user1ProfileImage;
		Object balasPicture = bala.getDrawable();
		String[] statuses = { "Active", "UnActive", "Quit" }, shown = { "(ACTIVE)", "(INACTIVE)", "(QUIT)" };
		for (int k = 0; k < 3; k++) {
			Object picture = asha.getDrawable();
			status(statuses[k]);
			assertEquals("Asha" + shown[k], (first ? v.userName1Text : v.userName2Text).getText().toString());
			// Each status must relabel Asha and swap her picture; for example, UnActive gives
			// Asha(INACTIVE). Bala, who has no app, keeps his plain name and picture.
			assertNotSame(picture, asha.getDrawable());
		}
		assertEquals("Bala", (first ? v.userName2Text : v.userName1Text).getText().toString());
		assertSame(balasPicture, bala.getDrawable());

		Intent tap = shadowOf(shadowOf(notes).getNotification(1000).contentIntent).getSavedIntent();
		int[] buttons = { R.id.trackme_confirm_getHelp, R.id.trackme_confirm_stop, R.id.cancel_trackme_confirm };
		String[] opens = { "CounterActivity", "VictimTracMeActivity", null };
		for (int k = 0; k < 3; k++) {
			// A fresh activity is built from notification 1000's tap intent for each button, since
			// each click finishes it. Stop reopens the journey screen, Cancel starts nothing, and
			// the notification stays.
			Activity a = Robolectric.buildActivity(GetHelpOrCloseTrackMeActivity.class, tap).setup().get();
			a.findViewById(buttons[k]).performClick();
			assertTrue(a.isFinishing());
			assertEquals(opens[k], opened(a));
			assertNotNull(shadowOf(notes).getNotification(1000));
		}

		openTrackMe(); // the contacts are locked and the journey reopens
		assertEquals("VictimTracMeActivity", opened(main));
		trackMe.onOptionsItemSelected(new RoboMenuItem(R.id.addContact));
		// While the journey runs, adding contacts opens no picker and tapping a row does not
		// select it; both rows keep one fixed background colour.
		assertNull(opened(main));
		ListView l = trackMe.getListView();
		shadowOf(l).performItemClick(0);
		assertFalse(trackMe.contacts.get(0).isSelected());
		for (int k = 0; k < 2; k++)
			assertEquals(0xFF65D4C1, ((ColorDrawable) l.getChildAt(k).getBackground()).getColor());
	}

	@Test
	public void stopsWhenReachedSafely() throws Exception {
		VictimTracMeActivity v = started();
		// The second press, on STOP, ends the journey: Asha gets trackMeEnded, the notification,
		// alarms and location service go, and MainActivity opens. trackMeServiceStarted must also
		// be written false, since the default read here is true.
		v.startStopButton.performClick();
		assertTrue(push("gcm-asha", "trackMeEnded").startsWith("Maya/"));
		assertNull(shadowOf(notes).getNotification(1000));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(StaySecureLocationService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
		assertEquals("MainActivity", opened(v));
		assertFalse(Host.prefs("userInfo").getBoolean("trackMeServiceStarted", true));
	}

	@Test
	public void followsSomeonesJourneyUntilTheyArrive() throws Exception {
		me = Host.registered("Asha", "9800000001");
		// The server answers with JSON holding trackMeID, which the later posts reuse; naming me
		// as TrackMeC1 makes this device the tracker.
		String id = new JSONObject(Host.post(API + "createTrackMeSession.php", "Name", "Maya", "SimID", "sim-maya",
				"LatestLocation", "12.9716/77.5946")).getString("trackMeID");
		Host.post(API + "notifyTrackMeContacts.php", "Name", "Maya", "trackMeID", id, "LatestLocation",
				"12.9716/77.5946", "GcmRegID", "gcm-maya", "TrackMeC1", me);
		Host.deliver(me);
		Notification n = shadowOf(notes).getNotification(999);
		assertEquals("Maya: Track me till I reach my destination", shadowOf(n).getContentText().toString());
		ActivityController<TrackMeActivity> c = Robolectric
				.buildActivity(TrackMeActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		TrackMeActivity t = c.get();
		assertEquals(12.9716, t.marker.getPosition().latitude, 1e-9);
		// Opening the tracking screen reports Asha as active to Maya, with her number.
		assertEquals("9800000001", push("gcm-maya", "trackMeActive"));

		Host.post(API + "trackme.php", "trackMeID", id, "LatestLocation", "12.98/77.6", "TrackMeC1GcmID", me);
		Host.deliver(me);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(77.6, t.marker.getPosition().longitude, 1e-3);
		// The newest polyline joins the start and the update, so it has two points.
		assertEquals(2, t.map.getPolylines().get(t.map.getPolylines().size() - 1).getPoints().size());
		c.pause();
		push("gcm-maya", "trackMeUnActive");
		c.resume();
		push("gcm-maya", "trackMeActive");

		Host.post(API + "reachedSafely.php", "Name", "Maya", "LatestLocation", "12.99/77.61", "TrackMeC1", me);
		Host.deliver(me);
		assertEquals("Maya: I reached my destination.",
				shadowOf(shadowOf(notes).getNotification(999)).getContentText().toString());
		assertEquals("Status: Reached Safely", t.statusText.getText().toString());
		t.onOptionsItemSelected(new RoboMenuItem(R.id.quitTrackMe));
		// Confirming the quit dialog sends trackMeQuit, clears notification 999 and returns to
		// MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		push("gcm-maya", "trackMeQuit");
		assertNull(shadowOf(notes).getNotification(999));
		assertEquals("MainActivity", opened(t));
	}

	@Test
	public void startsOnlyWithASelectionAndLocationOn() throws Exception {
		addAshaAndBala();
		trackMe.trackMeButton.performClick();
		assertNull(opened(main));
		shadowOf(trackMe.getListView()).performItemClick(0);
		shadowOf(trackMe.getListView()).performItemClick(1);
		for (int k = 0; k < 3; k++) { // pressed again after coming back from the journey screen
			trackMe.trackMeButton.performClick();
			// Either order matches, since the picker keeps none; the stored selection must survive
			// each repeated press.
			assertTrue(Host.prefs("userInfo").getString("dupSelectedTrackMeContacts", "").matches(".*Asha.*Bala.*|.*Bala.*Asha.*"));
		}
		VictimTracMeActivity v = Robolectric.buildActivity(VictimTracMeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// With GPS off, START raises a dialog whose positive button opens the location settings;
		// nothing is notified or started, and the button still reads START.
		shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", false);
		v.startStopButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", opened(v));
		assertNull(shadowOf(notes).getNotification(1000));
		assertNull(shadowOf(Host.app()).getNextStartedService());
		assertEquals("START", v.startStopButton.getText().toString());
	}

	@Test
	public void helpRaisedWhileRunningEndsTheJourneyWithNoEmergencyContactsStored() throws Exception {
		started();
		// Building UserInTroubleActivity during a journey is enough on its own to end the journey
		// and tell Asha.
		Robolectric.buildActivity(UserInTroubleActivity.class, new Intent(Host.app(), UserInTroubleActivity.class)).setup();
		assertTrue(push("gcm-asha", "trackMeEnded").startsWith("Maya/"));
		assertNull(shadowOf(notes).getNotification(1000));
	}

	@Test
	public void locationServiceKeepsFixesThatComeAfterItStarts() {
		// startCommand passes flags 0 and start id 1; a fix given after the start must be stored
		// in userInfo as LatestLocation.
		Robolectric.buildService(StaySecureLocationService.class).create().startCommand(0, 1);
		Host.idle();
		Host.fix(12.98, 77.6);
		assertEquals("12.98/77.6", Host.prefs("userInfo").getString("LatestLocation", ""));
	}

	@Test
	public void screensOpenBeforeTheirContactsAndLocationAreStored() {
		// Built with no intent and nothing stored, the journey screen shows the one-user layout
		// and the tracking screen puts its marker at latitude 0.
		VictimTracMeActivity v = Robolectric.buildActivity(VictimTracMeActivity.class).setup().get();
		assertEquals(View.VISIBLE, v.findViewById(R.id.oneUserProfileLAyout).getVisibility());
		TrackMeActivity t = Robolectric.buildActivity(TrackMeActivity.class).setup().get();
		assertEquals(0, t.marker.getPosition().latitude, 0);
		// a save cut short after the image list
		Host.prefs("trackmePref").edit().putString("imagelist", "[\"\",\"\"]").putString("namelist", "[\"Asha\"]")
				.putString("numberlist", "[\"98000 00001\"]").commit();
		// Two image entries against one name and one number still give the single row Asha.
		openTrackMe();
		assertEquals(List.of("Asha"), shown());
	}
}
