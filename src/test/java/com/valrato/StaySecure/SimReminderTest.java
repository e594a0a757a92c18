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

	ScheduledAlarm reminder() {
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(RemindRegistration.class.getName()))
				return a;
		return null;
	}

	/** The reminder's alarm goes off; returns notification 100. */
	Notification remind() {
		alarms.fireAlarm(reminder());
		Host.runServices();
		return notes.getNotification(100);
	}

	@Test
	public void anUnregisteredDeviceIsRemindedEveryFiveMinutesUntilItRegisters() throws Exception {
		Host.prefs("userInfo").edit().putBoolean("needsToRegister", true).commit();
		Host.app().sendBroadcast(new Intent("com.valrato.StaySecure.SimMismatched"));
		Host.idle();
		assertEquals(5 * 60_000, reminder().interval);
		assertTrue(reminder().triggerAtTime > System.currentTimeMillis() + 4 * 60_000);

		Notification n = remind();
		assertEquals("StaySecure: SIM Card Mismatch", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Later", n.actions[1].title);
		n.actions[1].actionIntent.send();
		Host.idle();
		assertNull(notes.getNotification(100));

		n = remind();
		assertEquals("Lets Register", n.actions[0].title);
		Intent register = shadowOf(n.actions[0].actionIntent).getSavedIntent();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, register).create().get();
		assertNull(notes.getNotification(100));
		assertFalse(Host.prefs("userInfo").contains("needsToRegister"));
		assertNull(remind());
		assertNull(reminder());
		Host.await("the tour", () -> shadowOf(splash).getNextStartedActivity() != null);
	}

	@Test
	public void aRegisteredDeviceGetsNoReminder() {
		Host.registered("Asha", "9876543210");
		Host.app().sendBroadcast(new Intent("com.valrato.StaySecure.SimMismatched"));
		Host.idle();
		assertNull(reminder());
	}
}
