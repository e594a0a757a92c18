/*
 * Tests MainActivity and its home fragment: drawer rows and header, the footer's rate, share and
 * feedback actions, the two-press Back exit, and the location-off dialog that returns until
 * location is on. It also covers the safety-tip push, the home marker with its address, Need
 * Help's countdown and the offline banner. Each test starts as a registered user named Asha with a
 * GPS fix already set. Helpers open the activity as SplashScreen does, read the current fragment
 * and the next started screen, and drive the drawer's animation by hand.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		Host.start();
		Host.prefs("userInfo").edit().putString("Name", "Asha").putString("GcmRegID", "reg-1").commit();
		HomePageFragment.address = null; // static: fresh as in a new process
		HomePageFragment.marker = null;
		// The fix is set before the activity opens, so home finds a location at once.
		Host.fix(12.9763, 77.5929);
	}

	/** MainActivity as SplashScreen starts it for a registered user. */
	private static MainActivity open(Intent extras) {
		// The same flags SplashScreen uses, which clear the task and start a new one.
		Intent i = new Intent(Host.app(), MainActivity.class).putExtras(extras)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		Host.idle();
		return main;
	}

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String started(MainActivity main) {
		Intent i = shadowOf(main).getNextStartedActivity();
		// Gives the class name for an explicit intent, the action for an implicit one, and null
		// when nothing was started.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	/** Runs the drawer's slide to its end (Robolectric draws no frames, which would drive it). */
	private static void slide(MainActivity main) {
		// Three rounds of one second each move the looper clock forward and step the drawer's
		// scroller to its end.
		for (int k = 0; k < 3; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			main.findViewById(R.id.drawer_layout).computeScroll();
		}
		Host.idle();
	}

	/** The adapter the home screen set on its map (the stand-in map draws no window). */
	private static GoogleMap.InfoWindowAdapter infoWindow(GoogleMap map) {
		try {
			// GoogleMap has no getter for this adapter, so it is read through reflection; it stays
			// null until home sets it once the address arrives, which is the signal the waits use.
			Field f = GoogleMap.class.getDeclaredField("infoWindowAdapter");
			f.setAccessible(true);
			return (GoogleMap.InfoWindowAdapter) f.get(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void drawerRowsHeaderAndToggleOpenTheirScreens() {
		MainActivity main = open(new Intent());
		assertEquals("Asha", ((TextView) main.findViewById(R.id.usernameInNavigation)).getText().toString());
		assertTrue(shown(main) instanceof HomePageFragment);
		// The home button toggles the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(main);
		assertTrue(main.drawerOpen);
		ListView rows = (ListView) main.findViewById(R.id.drawer_list);
		// Six rows: rows 1 to 4 swap the fragment and set the title to that row's item, and row 5
		// starts SafetyTipActivity.
		assertEquals(6, rows.getCount());
		Class<?>[] screens = { GeofenceListFragment.class, TrackMeFragment.class, ContactsFragment.class, SettingsFragment.class };
		for (int row = 1; row <= 4; row++) {
			shadowOf(rows).performItemClick(row);
			Host.idle();
			assertSame(screens[row - 1], shown(main).getClass());
			assertEquals(rows.getAdapter().getItem(row), main.getActionBar().getTitle());
		}
		shadowOf(rows).performItemClick(5);
		assertEquals(SafetyTipActivity.class.getName(), started(main));
		// Tapping the user's name opens ProfileFragment and closes the drawer.
		main.findViewById(R.id.usernameInNavigation).performClick();
		Host.idle();
		assertTrue(shown(main) instanceof ProfileFragment);
		slide(main);
		assertFalse(main.drawerOpen);
	}

	@Test
	public void footerRatesSharesAndSendsFeedback() {
		MainActivity main = open(new Intent());
		main.findViewById(R.id.rateUs).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// With no app that resolves the market intent, nothing starts; after a resolver is
		// registered, the same dialog's button opens it.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertNull("no store app: nothing opens", started(main));
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrato.StaySecure"));
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
		main.findViewById(R.id.share).performClick();
		// Share and feedback go through a chooser, so the real intent sits in EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.valrato.StaySecure"));
		main.findViewById(R.id.feedback).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = open(new Intent());
		// The first Back only shows the toast. After 2.1 s the window has closed, so the next Back
		// arms it again, and the third, inside the window, finishes.
		main.onBackPressed();
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void locationOffAsksForTheSettingsUntilItIsOn() {
		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		// Both providers off, so the app has no source of location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity main = open(new Intent());
		AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(off.isShowing());
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// Coming back from settings with location still off raises a new dialog. Once GPS is on,
		// coming back raises none, and the latest dialog is still the old one.
		shadowOf(main).receiveResult(settings, 0, null);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(off, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		settings = shadowOf(main).getNextStartedActivity();
		// Host.fix also enables the GPS provider.
		Host.fix(12.9763, 77.5929);
		shadowOf(main).receiveResult(settings, 0, null);
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void safetyTipNotificationOpensTheTips() {
		// The stored safety messages keep the full "Dial 100/112" text, slash included.
		Host.gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("safetytips", "Numbers/Mon 9:00/Dial 100/112"));
		assertTrue(Host.prefs("userInfo").getString("safetyMessages", "").contains("Dial 100/112"));
		Intent extras = new Intent().putExtra("FromSafetyNotification", true);
		// MainActivity opened with FromSafetyNotification goes straight on to SafetyTipActivity.
		assertEquals(SafetyTipActivity.class.getName(), started(open(extras)));
	}

	@Test
	public void homeMarksTheFixWithItsAddressAndNeedHelpCountsFromSix() {
		MainActivity main = open(new Intent());
		HomePageFragment home = (HomePageFragment) shown(main);
		Host.await("address in the info window", () -> infoWindow(home.map) != null);
		assertEquals("You are here!", HomePageFragment.marker.getTitle());
		assertTrue(HomePageFragment.marker.isInfoWindowShown());
		assertEquals(12.9763, HomePageFragment.marker.getPosition().latitude, 1e-6);
		// The fix is also stored as LatestLocation in "lat/lng" form.
		assertEquals("12.9763/77.5929", Host.prefs("userInfo").getString("LatestLocation", null));
		View window = infoWindow(home.map).getInfoContents(HomePageFragment.marker);
		// The info window's addressTv shows the address found for the fix.
		assertEquals("Kasturba Road, Sampangi Rama Nagar, Bengaluru, Karnataka 560001, India",
				((TextView) window.findViewById(R.id.addressTv)).getText().toString());
		Host.fix(12.9507, 77.5848);
		// The marker follows the new fix only after the looper clock moves, hence the 1 s step and
		// the looser tolerance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12.9507, HomePageFragment.marker.getPosition().latitude, 1e-3);
		main.findViewById(R.id.needHelpBtn).performClick();
		Intent counter = shadowOf(main).getNextStartedActivity();
		assertEquals(CounterActivity.class.getName(), counter.getComponent().getClassName());
		// The Need Help countdown starts at 6.
		assertEquals(6, counter.getIntExtra("counterValue", 0));
	}

	@Test
	public void homeFollowsTheFixAgainWhenTheCountdownIsLeft() {
		// Opened with no extras, as a plain launch.
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Host.idle();
		c.pause().resume(); // the countdown screen was on top and stopped
		Host.idle();
		// After the resume, new fixes move the marker again.
		Host.fix(12.9507, 77.5848);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12.9507, HomePageFragment.marker.getPosition().latitude, 1e-3);
	}

	@Test
	public void anAccentedAddressIsReadAsUtf8() {
		Host.fix(47.3686, 8.5392);
		HomePageFragment home = (HomePageFragment) shown(open(new Intent()));
		Host.await("address in the info window", () -> infoWindow(home.map) != null);
		// The ü must come through intact, so the address answer is read as UTF-8.
		assertEquals("Bahnhofstrasse 1, 8001 Z\u00fcrich, Switzerland", HomePageFragment.address);
	}

	@Test
	public void offlineHomeShowsTheBannerAndNeedHelpOffersTheSettings() {
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = open(new Intent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.internetconnectionTV).getVisibility());
		main.findViewById(R.id.needHelpBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_internert_connection),
				((TextView) dialog.findViewById(R.id.dialogTitleTV)).getText().toString());
		// The offline dialog's button opens the system settings and closes the dialog.
		dialog.findViewById(R.id.getHelpBtn).performClick();
		assertEquals(Settings.ACTION_SETTINGS, started(main));
		assertFalse(dialog.isShowing());
	}
}
