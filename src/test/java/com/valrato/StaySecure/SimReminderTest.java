/*
 * Checks SIM-change handling at start-up. After registration, a new SIM serial must set
 * needsToRegister, drop GcmRegID and schedule a repeating alarm aimed at RemindRegistration, while
 * the same serial changes nothing. reminder() finds that alarm by its intent's component, remind()
 * fires it and reads notification 100, and startWithSim runs the application's onCreate again
 * after setting the serial.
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
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SimReminderTest {
	ShadowAlarmManager alarms;
	ShadowNotificationManager notes;

	@Before
	public void setUp() {
		Host.start();
		alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		notes = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Returns the first scheduled alarm whose saved intent names RemindRegistration as its
	 * component, or null when there is none; a null result is how the tests see the reminder
	 * cancelled.
	 */
	ScheduledAlarm reminder() {
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(RemindRegistration.class.getName()))
				return a;
		return null;
	}

	/** The reminder's alarm goes off; returns notification 100. */
	Notification remind() {
		alarms.fireAlarm(reminder());
		// Lets whatever the alarm started finish before notification 100 is read; getNotification
		// gives null when nothing is posted under that id.
		Host.runServices();
		return notes.getNotification(100);
	}

	/** The app's process starts again, as after a reboot, with the SIM that has the serial given. */
	void startWithSim(String serial) {
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
		((AppController) Host.app()).onCreate();
		Host.idle();
	}

	@Test
	public void aNewSimIsRemindedEveryFiveMinutesUntilTheDeviceRegistersAgain() throws Exception {
		Host.registered("Asha", "9876543210");
		startWithSim("8991000000000000002");
		assertTrue(Host.prefs("userInfo").getBoolean("needsToRegister", false));
		assertFalse(Host.prefs("userInfo").contains("GcmRegID"));
		// 5 * 60_000 is 300000 ms, or five minutes; the first trigger must be more than four
		// minutes away, so the reminder does not fire at once.
		assertEquals(5 * 60_000, reminder().interval);
		assertTrue(reminder().triggerAtTime > System.currentTimeMillis() + 4 * 60_000);

		Notification n = remind();
		assertEquals("StaySecure: SIM Card Mismatch", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Later", n.actions[1].title);
		// Later clears the notification but keeps the alarm, since the next remind() posts the
		// notification again.
		n.actions[1].actionIntent.send();
		Host.idle();
		assertNull(notes.getNotification(100));

		n = remind();
		assertEquals("Lets Register", n.actions[0].title);
		Intent register = shadowOf(n.actions[0].actionIntent).getSavedIntent();
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			; // the screens that registration opened
		// Only create() is run on the splash screen built from the Lets Register intent, and that
		// alone must clear the notification, the needsToRegister key and the alarm.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, register).create().get();
		assertNull(notes.getNotification(100));
		assertFalse(Host.prefs("userInfo").contains("needsToRegister"));
		assertNull(remind());
		assertNull(reminder());
		Intent[] next = new Intent[1];
		// The one-element array carries the started intent out of the lambda, which may only
		// capture effectively final locals.
		Host.await("the tour", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(ViewPagerActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void theSameSimGetsNoReminder() {
		String regId = Host.registered("Asha", "9876543210");
		startWithSim("8991000000000000001");
		assertNull(reminder());
		assertFalse(Host.prefs("userInfo").contains("needsToRegister"));
		assertEquals(regId, Host.prefs("userInfo").getString("GcmRegID", null));
	}
}
