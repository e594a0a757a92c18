/*
 * Robolectric tests for registration. They cover the form's checks, choosing a country code,
 * picking emergency contacts, and the server record the flow leaves behind. form builds a filled
 * but unsubmitted RegisterActivity. Each screen the flow starts is built by hand from the intent
 * the previous one started. Results are read back from StubServer, the "userInfo" and GCM
 * preferences, and the toasts and broadcasts shown. One test swaps the JVM's default HTTPS socket
 * factory and puts it back in a finally block.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * Fills only the name and number fields; validation and submission happen when a test triggers
	 * them.
	 */
	private ActivityController<RegisterActivity> form(String name, String number) {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		c.get().nameField.setText(name);
		((EditText) c.get().findViewById(R.id.registration_mob_number)).setText(number);
		return c;
	}

	@Test
	public void registersWithPickedCodeAndTwoContactsThenOpensTheMainScreen() {
		Host.start();
		// A SIM country not in the list: the user picks the code.
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("xx");
		// The form uses this account for the Email field, which the server record later carries.
		shadowOf(AccountManager.get(Host.app())).addAccount(new Account("meera@example.org", "com.google"));
		// Local and international formats are both normalised. "098450 12345" gets the picked +91
		// and becomes "+919845012345", while "0044 20 7946 0000" becomes "+442079460000".
		PhoneBook.fill(new String[] { "Asha", "098450 12345" }, new String[] { "Ravi", "(990) 001-1111" },
				new String[] { "Zoe", "0044 20 7946 0000" });
		Host.fix(12.9716, 77.5946);
		ActivityController<RegisterActivity> c = form("Meera", "9845098450");
		RegisterActivity reg = c.get();
		EditText code = (EditText) reg.findViewById(R.id.CountryCodeBtnRegistration);
		assertEquals("", code.getText().toString());
		code.performClick();
		SelectCountryCode picker = Robolectric
				.buildActivity(SelectCountryCode.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		ListView countries = picker.countryList;
		// rows in the screen's light theme: dark text
		assertTrue(Color.red(((TextView) countries.getChildAt(0).findViewById(android.R.id.text1)).getCurrentTextColor()) < 0x80);
		// Linear search for India; it throws once it runs past the list if India is absent.
		int india = 0;
		while (!((StringPair) countries.getItemAtPosition(india)).getFirst().equals("India"))
			india++;
		shadowOf(countries).performItemClick(india);
		assertTrue(picker.isFinishing());
		// The picked code appears in the field only after the pause and resume.
		c.pause().resume();
		assertEquals("+91", code.getText().toString());
		Host.await("place of the fix", () -> "Bengaluru".equals(Host.prefs("userInfo").getString("City", null)));

		reg.onOptionsItemSelected(new RoboMenuItem(R.id.DoneRegistration));
		selectContactActivity pick = Robolectric
				.buildActivity(selectContactActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		ListView list = pick.getListView();
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		// Rows 0 and 2 are chosen, and the title counts them as 2 out of 5.
		assertEquals("Select Contacts (2/5)", pick.getActionBar().getTitle());
		pick.onOptionsItemSelected(new RoboMenuItem(R.id.saveContactSelection));

		// An array, so the lambda can assign the intent it finds.
		Intent[] main = { null };
		Host.await("main screen", () -> (main[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		assertTrue(Host.prefs("com.google.android.gcm").getBoolean("onServer", false));
		Map<String, String> u = StubServer.user("8991000000000000001");
		assertEquals("Meera", u.get("Name"));
		assertEquals("+919845098450", u.get("Number"));
		assertEquals("India", u.get("Country"));
		assertEquals("Bengaluru", u.get("City"));
		assertEquals("meera@example.org", u.get("Email"));
		assertEquals(Host.prefs("userInfo").getString("GcmRegID", null), u.get("GcmRegID"));
		assertEquals(Set.of("+919845012345", "+442079460000"), Set.of(u.get("Contact1"), u.get("Contact2")));
		// Only two contacts were chosen, so the third slot is sent as an empty string.
		assertEquals("", u.get("Contact3"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		assertEquals("Meera", ((TextView) home.findViewById(R.id.usernameInNavigation)).getText().toString());
	}

	@Test
	public void aRegistrationThatNeverReachesTheServerIsNotTakenAsDone() throws Exception {
		Host.start();
		SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
		// An SSL context with an empty trust-manager array accepts no server certificate, so every
		// HTTPS call fails as if the device were offline.
		SSLContext offline = SSLContext.getInstance("TLS"); // no connection can be trusted: as if off line
		offline.init(null, new TrustManager[0], null);
		HttpsURLConnection.setDefaultSSLSocketFactory(offline.getSocketFactory());
		try {
			// The progress view is static; it is set directly because no contacts screen is built
			// in this test.
			selectContactActivity.savingProgressLayout = new android.widget.LinearLayout(Host.app());
			com.google.android.gcm.GCMRegistrar.register(Host.app(), "YOUR_GCM_SENDER_ID");
			Host.await("error", () -> ShadowToast.shownToastCount() > 0);
		} finally {
			// The default factory is JVM-wide, so it is restored even if the wait fails, or later
			// tests would stay offline.
			HttpsURLConnection.setDefaultSSLSocketFactory(online);
		}
		assertEquals("Error while registration. Please try again later.", ShadowToast.getTextOfLatestToast());
		// After the failure the "onServer" flag stays false and no broadcast carries the
		// registered message.
		assertFalse(Host.prefs("com.google.android.gcm").getBoolean("onServer", false));
		for (Intent shown : shadowOf(Host.app()).getBroadcastIntents())
			assertFalse(Host.app().getString(R.string.server_registered).equals(shown.getStringExtra("message")));
	}

	@Test
	public void formOpensWithoutATitleViewAndStopsLocatingWhenLeft() {
		Host.start();
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class);
		// The theme must be set before setup, so the activity is created with no action bar and no
		// title view.
		c.get().setTheme(android.R.style.Theme_Holo_Light_NoActionBar); // no action bar title view
		RegisterActivity reg = c.setup().get();
		assertNull(reg.findViewById(reg.getResources().getIdentifier("action_bar_title", "id", "android")));
		Host.idle();
		// Once paused, a later fix must not reach lastLocation.
		c.pause();
		Host.fix(12.9716, 77.5946);
		assertNull(reg.lastLocation);
	}

	@Test
	public void aTooShortNameOrAnInvalidNumberKeepsTheUserOnTheForm() {
		Host.start();
		// A two-letter name with spaces around it fails the name check; the number field is fixed
		// separately below.
		RegisterActivity reg = form(" Al ", "98450 98450").get();
		reg.onOptionsItemSelected(new RoboMenuItem(R.id.DoneRegistration));
		assertEquals(reg.getString(R.string.error_name_required), reg.nameField.getError());
		reg.clearNameButton.performClick();
		assertEquals(View.GONE, reg.clearNameButton.getVisibility());
		reg.nameField.setText("Meera");
		assertEquals(View.VISIBLE, reg.clearNameButton.getVisibility());
		EditText number = (EditText) reg.findViewById(R.id.registration_mob_number);
		number.setText("12345");
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Phone number not valid", number.getError());
		// Neither error may let the form start another screen.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void savingTheRegistrationPickTwiceStoresEachContactOnce() {
		Host.start();
		PhoneBook.fill(new String[] { "Asha", "098450 12345" }, new String[] { "Ravi", "(990) 001-1111" });
		Host.prefs("userInfo").edit().putString("countrycode", "+91").commit();
		selectContactActivity pick = Robolectric.buildActivity(selectContactActivity.class,
				new Intent(Host.app(), selectContactActivity.class).addFlags(6)).setup().get();
		shadowOf(pick.getListView()).performItemClick(0);
		shadowOf(pick.getListView()).performItemClick(1);
		pick.onOptionsItemSelected(new RoboMenuItem(R.id.saveContactSelection));
		// Saving twice must not duplicate entries. "(990) 001-1111" is stored once as
		// "+919900011111", and the list stays at two entries.
		pick.onOptionsItemSelected(new RoboMenuItem(R.id.saveContactSelection));
		List<String> saved = new Gson().fromJson(Host.prefs("contactPref").getString("numberlist", null), List.class);
		assertEquals(Set.of("+919845012345", "+919900011111"), Set.copyOf(saved));
		assertEquals(2, saved.size());
		// Contact3 is never written by this pick.
		assertNull(Host.prefs("userInfo").getString("Contact3", null));
	}
}
