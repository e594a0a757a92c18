/*
 * Robolectric tests for the settings screen and what its switches turn on. setUp opens the
 * settings entry in the drawer; the switches are then reached through static fields on
 * SettingsAdapter. press simulates power presses as screen-off and screen-on broadcasts one second
 * apart. inTrouble and powerPressSeenByBlockSystemPopUp rebuild the path from a power press in
 * trouble to BlockSystemPopUp. Timing is driven by advancing the main looper, so delays such as
 * the 11-second fake menu and the 5-second shutdown dialog play out in order within each test.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	MainActivity main;

	@Before
	public void setUp() {
		Host.start();
		// The press count is static, so it is reset before every test; otherwise presses from one
		// test would carry into the next.
		PowerBtnPressedReceiverForActivation.pressCount = 1;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 4, 4);
		Host.idle();
	}

	static void idleFor(int seconds) {
		// Moves the main looper's clock forward and runs every delayed task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Presses of the power button, as the screen going off and on. */
	static void press(int times) {
		for (int k = 0; k < times; k++) {
			// Even presses turn the screen off and odd ones turn it on, so press(4) sends off, on,
			// off, on, one second apart.
			Host.app().sendBroadcast(new Intent(k % 2 == 0 ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
			idleFor(1);
		}
	}

	static String started() {
		Intent i = shadowOf(Host.app()).getNextStartedActivity();
		// Returns null when nothing was started. The short class name is relative to the package,
		// as in ".CounterActivity".
		return i == null ? null : i.getComponent().getShortClassName();
	}

	void powerButtonOn() {
		SettingsAdapter.powerSwitch.performClick();
		assertTrue(Host.prefs("userInfo").getBoolean("powerActivationOn", false));
		// Services start first, then every started activity is drained, so started() later sees
		// only what the presses open.
		Host.runServices();
		while (started() != null);
	}

	@Test
	public void fourPressesWithinTheWindowVibrateAndOpenTheCountdown() {
		powerButtonOn();
		press(4);
		assertEquals(".CounterActivity", started());
		// The four presses must vibrate for 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(Host.prefs("userInfo").getBoolean("activityStarted", false));
	}

	@Test
	public void tooFewPressesBeforeTheWindowEndsOrInTroubleOpenNothing() {
		powerButtonOn();
		// Three presses, six quiet seconds, then three more: the six seconds end the first burst,
		// so four presses never fall in one window.
		press(3);
		idleFor(6);
		press(3);
		assertNull(started());
		idleFor(7);
		// With userInTrouble set, even four presses in a row open nothing.
		Host.prefs("userInfo").edit().putBoolean("userInTrouble", true).commit();
		press(4);
		assertNull(started());
	}

	@Test
	public void fakeSwitchOffAsksForTheAdminAndAPowerPressInTroubleDarkensAndLocks() {
		SettingsAdapter.fsoSwitch.performClick();
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
		// The admin request uses request code 111. The admin is made active before RESULT_OK is
		// returned, so the switch stays checked.
		assertEquals(111, ask.requestCode);
		DevicePolicyManager dpm = (DevicePolicyManager) Host.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin((ComponentName) ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(SettingsAdapter.fsoSwitch.isChecked());

		UserInTroubleActivity trouble = inTrouble();
		powerPressSeenByBlockSystemPopUp();
		assertTrue(UserInTroubleActivity.fakePowerDialog.isShowing());
		// Left alone for 11 seconds, the fake power menu closes and the switch-off screen starts.
		idleFor(11);
		assertFalse(UserInTroubleActivity.fakePowerDialog.isShowing());
		Intent off = shadowOf(trouble).getNextStartedActivity();
		assertEquals(FakeSwitchOffActivity.class.getName(), off.getComponent().getClassName());
		FakeSwitchOffActivity fso = Robolectric.buildActivity(FakeSwitchOffActivity.class, off).setup().get();
		assertTrue(fso.shutdownDialog.isShowing());
		// After 5 seconds the shutdown dialog is gone, the keyguard is locked and the ringer is
		// silent.
		idleFor(5);
		assertFalse(fso.shutdownDialog.isShowing());
		assertTrue(((KeyguardManager) fso.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertEquals(R.id.linearlayout, fso.rootLayout.getId());
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) fso.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		// Once the phone looks switched off, another press shows no menu.
		powerPressSeenByBlockSystemPopUp();
		assertFalse(UserInTroubleActivity.fakePowerDialog.isShowing());

		SettingsAdapter.fsoSwitch.performClick();
		// Turning the switch off again removes the admin.
		assertFalse(dpm.isAdminActive(new ComponentName(main, MyAdminReceiver.class)));
	}

	@Test
	public void fakePowerMenuClosedKeepsThePhoneOnAndPowerOffSwitchesOffAtOnce() {
		DevicePolicyManager dpm = (DevicePolicyManager) Host.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		UserInTroubleActivity trouble = inTrouble();
		powerPressSeenByBlockSystemPopUp();
		// The menu needs an active admin; this press only shows that none appears without one.
		assertFalse("no admin, no fake menu", UserInTroubleActivity.fakePowerDialog.isShowing());
		shadowOf(dpm).setActiveAdmin(new ComponentName(main, MyAdminReceiver.class));
		powerPressSeenByBlockSystemPopUp();
		assertTrue(UserInTroubleActivity.fakePowerDialog.isShowing());
		// Dismissing the menu before 11 seconds pass starts nothing and leaves screenOff false.
		UserInTroubleActivity.fakePowerDialog.dismiss();
		idleFor(11);
		assertNull(shadowOf(trouble).getNextStartedActivity());
		assertFalse(Host.prefs("screenOnOff").getBoolean("screenOff", true));

		powerPressSeenByBlockSystemPopUp();
		assertTrue(UserInTroubleActivity.fakePowerDialog.isShowing());
		ListView options = (ListView) shadowOf((AlertDialog) UserInTroubleActivity.fakePowerDialog).getView();
		// The first option switches off at once, without waiting for the timer.
		options.performItemClick(null, 0, 0);
		assertEquals(FakeSwitchOffActivity.class.getName(), shadowOf(trouble).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserInTroubleActivity.fakePowerDialog.isShowing());
	}

	@Test
	public void autoReceiveMessageDialogAndTheTourReplay() {
		SettingsAdapter.autoReceiveSwitch.performClick();
		assertTrue(Host.prefs("userInfo").getBoolean("autoReceive", false));
		SettingsAdapter.autoReceiveSwitch.performClick();
		assertFalse(Host.prefs("userInfo").getBoolean("autoReceive", true));

		ListView rows = (ListView) main.findViewById(R.id.settings_listView);
		// The first settings row opens the message dialog; saving closes it.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter Your Message", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText("Help me");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());

		main.findViewById(R.id.featureTourLay).performClick();
		// Replaying the tour sets featureTour and opens the ViewPagerDialogActivity.
		assertTrue(Host.prefs("userInfo").getBoolean("featureTour", false));
		assertEquals(".ViewPagerDialogActivity", started());
	}

	/** The victim's screen as CounterActivity opens it, with the screen-state service it starts. */
	static UserInTroubleActivity inTrouble() {
		UserInTroubleActivity a = Robolectric.buildActivity(UserInTroubleActivity.class,
				new Intent(Host.app(), UserInTroubleActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
		Host.runServices();
		return a;
	}

	/** A power press (the screen goes off), then CheckScreenOnOffService's alarm starts BlockSystemPopUp. */
	static void powerPressSeenByBlockSystemPopUp() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		// Fires only the alarms aimed at BlockSystemPopUp; any other scheduled alarm is left
		// alone.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(BlockSystemPopUp.class.getName()))
				alarms.fireAlarm(a);
		// Runs the services the fired alarm started, then lets the main looper finish what they
		// queued.
		Host.runServices();
		Host.idle();
	}
}
