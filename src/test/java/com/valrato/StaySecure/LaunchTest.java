/*
 * Tests where launching leads: SplashScreen sends a fresh device to the ViewPagerActivity tour and
 * others to a screen chosen from stored flags. The tour has a Get Started button on its last page
 * only, and a registered user skips the tour. next waits until an activity starts another, checks
 * that it finished itself, and returns the started intent.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** The screen the activity opened (waiting for it), once it has finished. */
	private static Intent next(Activity from) {
		// peek leaves the intent in place; getNextStartedActivity below takes it.
		Host.await("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		// Every routing screen finishes itself, so Back does not return to it.
		assertTrue(from.isFinishing());
		return shadowOf(from).getNextStartedActivity();
	}

	private static String launch() {
		return next(Robolectric.buildActivity(SplashScreen.class).setup().get()).getComponent().getClassName();
	}

	@Test
	public void freshDeviceShowsTheSplashThenTheTour() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Right after setup the splash is still up and has started nothing; it moves on only after
		// its wait.
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertEquals(ViewPagerActivity.class.getName(), next(splash).getComponent().getClassName());
		// Leaving the splash clears firstRun.
		assertFalse(splash.firstRun);
	}

	@Test
	public void routesByStoredStateInOrder() {
		// With every flag set, removing one at a time shows the order: userInTrouble, then
		// userIsParticipant, then an enabled geofence, then MainActivity. GcmRegID makes the user
		// registered.
		Host.prefs("geofencePref").edit().putBoolean("isGeofenceEnabled", true).putString("currentFence", "Office").commit();
		Host.prefs("userInfo").edit().putBoolean("userInTrouble", true).putBoolean("userIsParticipant", true)
				.putString("GcmRegID", "reg-1").commit();
		assertEquals(UserInTroubleActivity.class.getName(), launch());
		Host.prefs("userInfo").edit().remove("userInTrouble").commit();
		assertEquals(UserIsParticipantActivity.class.getName(), launch());
		Host.prefs("userInfo").edit().remove("userIsParticipant").commit();
		Intent fence = next(Robolectric.buildActivity(SplashScreen.class).setup().get());
		assertEquals(EditGeofenceActivity.class.getName(), fence.getComponent().getClassName());
		// The current fence's name travels as the geofenceName extra.
		assertEquals("Office", fence.getStringExtra("geofenceName"));
		Host.prefs("geofencePref").edit().remove("isGeofenceEnabled").commit();
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void tourShowsGetStartedOnTheLastPageAndBackGoesOnePageBack() {
		ViewPagerActivity tour = Robolectric.buildActivity(ViewPagerActivity.class,
				new Intent(Host.app(), ViewPagerActivity.class)).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		// Five pages: the button is hidden on pages 0 to 3 and shown only on page 4.
		assertEquals(5, pager.getAdapter().getCount());
		for (int page = 1; page < 5; page++) {
			assertEquals(View.GONE, tour.getStartedButton.getVisibility());
			// Jumps without a smooth scroll, then idles so the page-change callback updates the
			// button.
			pager.setCurrentItem(page, false);
			Host.idle();
		}
		assertEquals(View.VISIBLE, tour.getStartedButton.getVisibility());
		// Back from page 4 goes to page 3 and hides the button instead of leaving.
		tour.onBackPressed();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.GONE, tour.getStartedButton.getVisibility());
		assertFalse(tour.isFinishing());
		pager.setCurrentItem(4, false);
		tour.getStartedButton.performClick();
		assertEquals(RegisterActivity.class.getName(), next(tour).getComponent().getClassName());
	}

	@Test
	public void registeredUserSkipsTheTour() {
		// A stored GcmRegID alone is enough for the tour to send the user on to MainActivity.
		Host.prefs("userInfo").edit().putString("GcmRegID", "reg-1").commit();
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(ViewPagerActivity.class).setup().get())
				.getComponent().getClassName());
		// userInTrouble wins over the main screen here too.
		Host.prefs("userInfo").edit().putBoolean("userInTrouble", true).commit();
		assertEquals(UserInTroubleActivity.class.getName(), next(Robolectric.buildActivity(ViewPagerActivity.class).setup().get())
				.getComponent().getClassName());
	}
}
