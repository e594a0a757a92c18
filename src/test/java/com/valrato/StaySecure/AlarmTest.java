/*
 * Robolectric tests that run the victim's emergency flow end to end against a stub server,
 * checking alarms, pushes, SMS and screen state. setUp registers two other devices and this one,
 * stores the first device's number as the emergency contact and drains the registration pushes.
 * inTrouble then opens the help screen and feeds a fix, and fire plays an alarm by starting its
 * service. State is shared through Host's preference files and the static fields of
 * UserInTroubleActivity and VictimMapStatusViews, so each test starts from setUp.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmTest.StreetGeocoder.class)
public class AlarmTest {
	/**
	 * The expected SMS body: the victim's registered name and the three StreetGeocoder address
	 * lines, joined with commas.
	 */
	static final String TEXT = "Asha is in trouble and needs your help!\nLocation: 12 MG Road, Bengaluru, India\n--StaySecure--";
	/**
	 * This device's id from registration; deliver pushes queued server messages to it.
	 */
	String me;
	/**
	 * Pushes to the contact device, gathered across polls while inTrouble waits.
	 */
	List<Map<String, String>> friend = new ArrayList<>();

	/** The phone's geocoder: every position is on MG Road. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.UK);
			a.setAddressLine(0, "12 MG Road");
			a.setAddressLine(1, "Bengaluru");
			a.setAddressLine(2, "India");
			a.setCountryName("India");
			return List.of(a);
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Each row is a device tag, a name and a number. The first number matches the emergency
		// contact stored below and the second does not, so that device is only nearby.
		for (String[] u : new String[][] { { "friend", "Ravi", "+919811111111" }, { "near", "Meera", "+919822222222" } })
			Host.post("https://www.registry.example/staysecure/register.php", "SimID", "sim-" + u[0], "GcmRegID", u[0],
					"Name", u[1], "Number", u[2], "Country", "India");
		me = Host.registered("Asha", "9876543210", "+919811111111");
		Host.prefs("contactPref").edit().putString("numberlist", "[\"+919811111111\"]").commit();
		// Drains the registration pushes so the tests see only session traffic.
		StubServer.takeGcm("friend");
		StubServer.takeGcm("near");
		// Registration ends by opening the main screen.
		Host.await("main screen", () -> shadowOf(Host.app()).getNextStartedActivity() != null);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Finds a scheduled alarm by the service class its intent targets; it returns null once the
	 * alarm is cancelled, which the ending tests assert.
	 */
	static ScheduledAlarm alarm(Class<?> service) {
		for (ScheduledAlarm a : alarms().getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName()))
				return a;
		return null;
	}

	/** The alarm goes off: its service starts, and is destroyed if it stopped itself. */
	static void fire(Class<? extends Service> service) {
		alarms().fireAlarm(alarm(service));
		ServiceController<? extends Service> c = Robolectric
				.buildService(service, shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
		if (shadowOf(c.get()).isStoppedBySelf())
			c.destroy();
	}

	/** The help screen as CounterActivity opens it, after the first fix and the participant search. */
	UserInTroubleActivity inTrouble() {
		UserInTroubleActivity a = Robolectric.buildActivity(UserInTroubleActivity.class,
				new Intent(Host.app(), UserInTroubleActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
		// This fix runs the first-fix path, which creates the session and its alarms.
		Host.fix(12.9716, 77.5946);
		// Done once the contact has received its alert and the SMS alarm exists.
		Host.await("participant search", () -> {
			friend.addAll(StubServer.takeGcm("friend"));
			return !friend.isEmpty() && alarm(SendSmsService.class) != null;
		});
		return a;
	}

	/** Ravi's device joins the session as a helper; returns the server's answer. */
	static String join(String sid) {
		try {
			// Checked exceptions are wrapped in AssertionError so this can run inside an await
			// lambda, as in the three-hour test.
			return Host.post(Host.app().getString(R.string.storeparticipants1), "Name", "Ravi", "SimID", "sim-friend",
					"GcmRegID", "friend", "Location", "12.98/77.6", "VictimSessionID", sid, "VictimName", "Asha");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Ravi joins and sends his position, which the server pushes to this device. */
	void helperJoins() throws Exception {
		join(session());
		Host.post(Host.app().getString(R.string.updatelocation), "Name", "Ravi", "GcmRegID", "friend",
				"VictimSessionID", session(), "Location", "12.98/77.6");
		// Pushes the server's queued messages to this device.
		Host.deliver(me);
	}

	static String session() {
		// Null once the session tables are deleted; the ending tests wait for that.
		return Host.prefs("userInfo").getString("SessionID", null);
	}

	@Test
	public void countdownOpensTheHelpScreenAndStopCancels() {
		// Counting from 6: after 3 s the display reads 2 and nothing has started; 5 s later the
		// help screen starts and the counter finishes.
		Intent i = new Intent(Host.app(), CounterActivity.class).putExtra("counterValue", 6);
		CounterActivity c = Robolectric.buildActivity(CounterActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("2", c.timerTextView.getText().toString());
		assertNull(shadowOf(c).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(UserInTroubleActivity.class.getName(),
				shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());

		c = Robolectric.buildActivity(CounterActivity.class, i).setup().get();
		// Start skips the rest of the countdown.
		c.findViewById(R.id.counterStart).performClick();
		assertEquals(UserInTroubleActivity.class.getName(),
				shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		// With a screen already marked as started, Stop starts nothing even after 10 s and clears
		// the flag.
		Host.prefs("userInfo").edit().putBoolean("activityStarted", true).commit();
		c = Robolectric.buildActivity(CounterActivity.class, i).setup().get();
		c.findViewById(R.id.counterStop).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(c).getNextStartedActivity());
		assertTrue(c.isFinishing());
		assertFalse(Host.prefs("userInfo").getBoolean("activityStarted", true));
	}

	@Test
	public void helpSessionAlertsContactsAndNearbyUsersAndStartsTheAlarms() {
		inTrouble();
		assertTrue(Host.prefs("userInfo").getBoolean("userInTrouble", false));
		// Both alerts carry name/session/latitude/longitude/0, the contact's under
		// "contactInTrouble" and the nearby device's under "victimLocation".
		assertEquals("Asha/" + session() + "/12.9716/77.5946/0", friend.get(0).get("contactInTrouble"));
		assertEquals("Asha/" + session() + "/12.9716/77.5946/0", StubServer.takeGcm("near").get(0).get("victimLocation"));
		// Intervals are in ms: location every 7 s and markers every 5 s, while the cancel alarm
		// lies more than 10,700,000 ms, about 2 h 58 min, ahead.
		assertEquals(7000, alarm(LocationUpdateService.class).interval);
		assertEquals(5000, alarm(UpdateMarkerService.class).interval);
		assertTrue(alarm(CancelSession.class).triggerAtTime > System.currentTimeMillis() + 10_700_000L);
		assertEquals(300, alarm(BlockSystemPopUp.class).interval);
	}

	@Test
	public void smsGoesToTheContactsEveryFiveMinutesAtMostTwelveTimes() {
		inTrouble();
		assertEquals(5 * 60 * 1000, alarm(SendSmsService.class).interval);
		// Thirteen runs, one more than the limit of twelve.
		for (int k = 0; k < 13; k++)
			fire(SendSmsService.class);
		assertEquals("Sms to Emergency contact\nwill no longer be sent.", VictimMapStatusViews.smsText.getText().toString());
		Host.await("12 SMS", () -> StubServer.sms().size() == 12);
		// Waits 300 more so that a late thirteenth text would show up.
		Host.settle(300);
		assertEquals(12, StubServer.sms().size());
		// The last server SMS goes to the stored contact with the full text.
		assertEquals("+919811111111", StubServer.sms().get(11).get("C1"));
		assertEquals(TEXT, StubServer.sms().get(11).get("msg"));
	}

	@Test
	public void outsideIndiaThePhoneTextsEachContact() {
		// With country code +44 the texts go through the phone's SmsManager, not the server.
		Host.prefs("userInfo").edit().putString("countrycode", "+44").commit();
		inTrouble();
		fire(SendSmsService.class);
		assertEquals("+919811111111",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(TEXT, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Host.settle(300);
		assertTrue(StubServer.sms().isEmpty());
		// Without a stored contact list, the service must return quietly.
		Host.prefs("contactPref").edit().remove("numberlist").commit();
		fire(SendSmsService.class); // no contact list stored: nothing to send, and no crash
	}

	@Test
	public void screenShowsTabsAndHelpersAndSendsOwnPosition() throws Exception {
		UserInTroubleActivity a = inTrouble();
		ActionBar bar = a.getActionBar();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Tab-to-pager and pager-to-tab both stay in step.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());

		helperJoins();
		// The helper's joined position appears as a marker keyed by name.
		fire(UpdateMarkerService.class);
		assertEquals(12.98, UserInTroubleActivity.markerMap.get("Ravi").getPosition().latitude, 1e-9);

		// Drains earlier pushes so the next read is the location update.
		StubServer.takeGcm("friend");
		fire(LocationUpdateService.class);
		Host.await("own position sent", () -> VictimMapStatusViews.locationText.getText().length() > 0);
		assertEquals("Location tracker started !", VictimMapStatusViews.locationText.getText().toString());
		// The update pushed to the helper is name/latitude/longitude.
		assertEquals("Asha/12.9716/77.5946", StubServer.takeGcm("friend").get(0).get("locationUpdate"));
	}

	@Test
	public void imSafeTellsTheHelpersEndsTheSessionAndOpensTheMainScreen() throws Exception {
		UserInTroubleActivity a = inTrouble();
		String sid = session();
		helperJoins();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.imSafe));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ImSafeBtn).performClick();
		// The tables are gone once SessionID leaves the prefs; joining the old session then gets
		// "Does not exists".
		Host.await("tables deleted", () -> session() == null);
		assertEquals("Asha is safe now", StubServer.takeGcm("friend").get(0).get("victimSaved"));
		assertTrue(join(sid).contains("Does not exists"));
		assertFalse(Host.prefs("userInfo").getBoolean("userInTrouble", true));
		assertFalse(Host.prefs("users").contains("Users"));
		// All four session alarms are cancelled.
		for (Class<?> c : new Class<?>[] { SendSmsService.class, LocationUpdateService.class,
				UpdateMarkerService.class, CancelSession.class })
			assertNull(alarm(c));
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void afterThreeHoursTheSessionEndsByItself() throws Exception {
		inTrouble();
		String sid = session();
		helperJoins();
		assertTrue(Host.prefs("users").contains("Users"));
		// CancelSession firing ends the session without the screen: the tables, flags, helper
		// list, victim info and SMS alarm all go, and the main screen opens.
		fire(CancelSession.class);
		Host.await("tables deleted", () -> join(sid).contains("Does not exists"));
		assertFalse(Host.prefs("userInfo").getBoolean("userInTrouble", true));
		assertFalse(Host.prefs("users").contains("Users"));
		assertFalse(Host.prefs("victimInfo").contains("VictimSessionID"));
		assertNull(alarm(SendSmsService.class));
		assertEquals(MainActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
