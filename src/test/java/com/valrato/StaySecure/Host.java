/*
 * Puts each test's device and world in place under Robolectric: StubServer, the main looper, GPS
 * fixes, SIM details, GCM pushes and the services the app starts. Robolectric neither runs started
 * services nor delivers pushes, so runServices, gcm and deliver do that by hand. await and settle
 * alternate looper idling and service runs with short real sleeps, while HTTP calls to StubServer
 * finish on their own threads. Tests call start first; post lets a test act as another device.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The host's part in the tests: the stand-in server, the main looper, fixes, SIM, GCM and services. */
final class Host {

	/**
	 * The Application of the test now running.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in server (once per JVM), empties it, and gives the device a SIM. */
	static void start() {
		StubServer.start();
		StubServer.reset();
		// Gives the device a SIM serial and sets both the network and SIM country to "in", which
		// is what the app reads from TelephonyManager.
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimSerialNumber("8991000000000000001");
		shadowOf(tm).setNetworkCountryIso("in");
		shadowOf(tm).setSimCountryIso("in");
	}

	static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, the same file the app opens under that name.
		return app().getSharedPreferences(name, 0);
	}

	static void idle() {
		// Runs the tasks due on the main looper at its current clock; time does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, and the services the app starts, until done holds (10 s at most). */
	static void await(String what, BooleanSupplier done) {
		// The deadline is in real time, not looper time, because the wait is for other threads.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// Idling and running services alternate, since a handler can start a service and a
			// service can post to a handler.
			idle();
			runServices();
			if (done.getAsBoolean())
				return;
			// done is checked before the deadline, so the last round still counts before the test
			// fails.
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			try {
				// The short sleep gives HTTP threads time to finish between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the looper for a while, so that work the app queued (requests, tasks) comes back. */
	static void settle(long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		// The do-while runs at least one round, even for 0 ms; the final idle catches work posted
		// by the last services.
		do {
			idle();
			runServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.nanoTime() < end);
		idle();
	}

	/** A location fix, as the device's GPS would give it. */
	static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix carries the current time and a 5 m accuracy, as a real GPS fix would.
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled, so the listeners registered on GPS get simulateLocation's fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		// Delivers the listener callbacks queued on the main looper.
		idle();
		return l;
	}

	/** Starts the services the app asked for, as Android would; GCM intents go to onHandleIntent. */
	@SuppressWarnings("unchecked")
	static void runServices() {
		Intent i;
		// Each call pops one started service; the loop also runs services started by services run
		// here, until none are left.
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			try {
				// Every started service intent must name its component, since the class comes from
				// its name.
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				// GCMIntentService gets its intent straight in onHandleIntent through gcm; every
				// other service is created and given one startCommand, with flags 0 and startId 1.
				if (c == GCMIntentService.class)
					gcm(i);
				else
					Robolectric.buildService(c, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Hands an intent to GCMIntentService the way the GCM receiver does. */
	static void gcm(Intent i) {
		// onHandleIntent runs on the caller's thread; the idle afterwards runs whatever it posted
		// to the main looper.
		Robolectric.buildService(GCMIntentService.class, i).create().get().onHandleIntent(i);
		idle();
	}

	/** Hands the pushes the server queued for this registration id to the app; returns how many. */
	static int deliver(String regId) {
		// takeGcm removes the queued pushes; each map holds one push's extras, which are copied
		// into a RECEIVE intent.
		List<Map<String, String>> pushes = StubServer.takeGcm(regId);
		for (Map<String, String> extras : pushes) {
			Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
			for (Map.Entry<String, String> e : extras.entrySet())
				i.putExtra(e.getKey(), e.getValue());
			gcm(i);
		}
		// Returns 0 when nothing was queued.
		return pushes.size();
	}

	/** Another device's call to the server: posts the params and returns the answer. */
	static String post(String url, String... keyValues) throws Exception {
		// keyValues alternate key and value, so an odd count throws. Only values are URL-encoded:
		// ("Location", "12.9716/77.5946") becomes Location=12.9716%2F77.5946.
		StringBuilder body = new StringBuilder();
		for (int k = 0; k < keyValues.length; k += 2)
			body.append(k == 0 ? "" : "&").append(keyValues[k]).append('=')
					.append(URLEncoder.encode(keyValues[k + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// Reads the whole answer as UTF-8; an error status makes getInputStream throw.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Registers this device through the app's own path (GCM, then the server), as registration ends. */
	static String registered(String name, String number, String... contacts) {
		SharedPreferences.Editor e = prefs("userInfo").edit().putString("Name", name).putString("Number", number)
				.putString("countrycode", "+91");
		// Contacts are stored as Contact1, Contact2, and so on, in argument order.
		for (int k = 0; k < contacts.length; k++)
			e.putString("Contact" + (k + 1), contacts[k]);
		e.commit();
		// Registration ends on the contact picker, whose progress layout the server's answer hides.
		android.widget.LinearLayout progress = new android.widget.LinearLayout(app());
		// The app reads this static layout; creating it here lets the wait watch its visibility.
		selectContactActivity.savingProgressLayout = progress;
		com.google.android.gcm.GCMRegistrar.register(app(), "YOUR_GCM_SENDER_ID");
		// Waits until StubServer knows the stored GcmRegID and the progress layout is GONE; the
		// "-" default keeps the lookup off null before an id is stored.
		await("registration", () -> StubServer.user(prefs("userInfo").getString("GcmRegID", "-")) != null
				&& progress.getVisibility() == android.view.View.GONE);
		return prefs("userInfo").getString("GcmRegID", null);
	}
}
