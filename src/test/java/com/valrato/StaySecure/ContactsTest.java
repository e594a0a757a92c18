/*
 * Tests the emergency contacts screen, checking both the visible list and the server's stored
 * contacts after each add, replace and delete. open seeds the fake phone book and the
 * "contactPref" JSON lists in the form registration leaves them. It then registers, builds
 * MainActivity from the intent registration starts, and opens the contacts entry in the drawer.
 * pick replays the picker round trip in the order the framework uses: pause and stop main, drive
 * selectContactActivity, restart main, deliver the result, resume. act checks rows and calls the
 * list's multi-choice listener directly, and shows compares both sides as unordered sets.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * These numbers are in international form. The phone book below holds the same numbers in
	 * local formats, yet the assertions expect this form.
	 */
	static final String ASHA = "+919845012345", NINA = "+919811122233", RAVI = "+919900011111", ZOE = "+442079460000", OM = "+919800000005";
	ActivityController<MainActivity> home;
	MainActivity main;
	ContactsFragment screen;
	String regId;

	/** A user registered with these emergency contacts, as registration saved them, on the contacts screen. */
	private void open(String... numbers) {
		Host.start();
		PhoneBook.fill(new String[] { "Asha", "098450 12345" }, new String[] { "Nina", "098111 22233" },
				new String[] { "Ravi", "(990) 001-1111" }, new String[] { "Zoe", "0044 20 7946 0000" });
		List<String> names = new ArrayList<>(), images = new ArrayList<>();
		for (String n : numbers) {
			// Only ASHA gets its matching name and every other number is stored under one name, so
			// the assertions compare numbers only.
			names.add(n.equals(ASHA) ? "Asha" : "Ravi");
			images.add("android.resource://com.valrato.StaySecure/drawable/icon_profile");
		}
		Gson gson = new Gson();
		// commit writes synchronously, so the lists are stored before registration runs.
		Host.prefs("contactPref").edit().putString("namelist", gson.toJson(names)).putString("imagelist", gson.toJson(images))
				.putString("numberlist", gson.toJson(List.of(numbers))).commit();
		regId = Host.registered("Meera", "9845098450", numbers);
		ShadowActivity.IntentForResult[] start = { null };
		// Registration starts the main screen for a result; that intent is captured and reused so
		// MainActivity gets the same extras.
		Host.await("main screen", () -> (start[0] = shadowOf(Host.app()).getNextStartedActivityForResult()) != null);
		main = (home = Robolectric.buildActivity(MainActivity.class, start[0].intent).setup()).get();
		// Drawer position 3 opens the contacts fragment. Idling lets the fragment transaction run
		// before the fragment is looked up in content_frame.
		shadowOf((ListView) main.findViewById(R.id.drawer_list)).performItemClick(3);
		Host.idle();
		screen = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		shows(numbers);
	}

	/** The list and the server's stored contacts both hold these numbers. */
	private void shows(String... numbers) {
		// TreeSets ignore order, because neither list positions nor server slots need to follow
		// the order of the arguments.
		TreeSet<String> want = new TreeSet<>(List.of(numbers)), listed = new TreeSet<>();
		ListAdapter a = screen.getListAdapter();
		for (int i = 0; i < a.getCount(); i++)
			listed.add(((Contacts) a.getItem(i)).getNumber());
		assertEquals(want, listed);
		Host.await("server contacts " + want, () -> {
			Map<String, String> u = StubServer.user(regId);
			TreeSet<String> kept = new TreeSet<>();
			// The server keeps contacts in fields Contact1 to Contact5; empty fields are left out
			// of the comparison.
			for (int k = 1; k <= 5; k++)
				if (!u.get("Contact" + k).isEmpty())
					kept.add(u.get("Contact" + k));
			return kept.equals(want);
		});
	}

	/** Runs the contact picker the screen started: taps these rows, saves, and hands its result back. */
	private void pick(int... rows) {
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		// Main is paused and stopped while the picker is in front, and restarted before the result
		// arrives, as on a device.
		home.pause().stop();
		ActivityController<selectContactActivity> c = Robolectric.buildActivity(selectContactActivity.class, req.intent).setup();
		for (int r : rows)
			shadowOf(c.get().getListView()).performItemClick(r);
		c.get().onOptionsItemSelected(new RoboMenuItem(R.id.saveContactSelection));
		home.restart();
		shadowOf(main).receiveResult(req.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		home.resume();
	}

	/** Long-presses the rows of these numbers, then taps the action-mode item. */
	private void act(int item, String... numbers) {
		ListView list = screen.getListView();
		for (String n : numbers)
			for (int i = 0; i < list.getCount(); i++)
				if (((Contacts) list.getItemAtPosition(i)).getNumber().equals(n))
					list.setItemChecked(i, true);
		// Checking an item starts the action mode without handing it to the test, so the mode is
		// read from the ListView's private field.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		// The item is looked up in that mode's own menu so the listener gets the same MenuItem a
		// tap would send.
		screen.multiChoiceListener.onActionItemClicked(mode, mode.getMenu().findItem(item));
		Host.idle();
	}

	@Test
	public void addsTwoReplacesOneAndDeletesOneKeepingTheServerInStep() {
		open(ASHA);
		shadowOf(main).clickMenuItem(R.id.addContact);
		pick(0, 1); // Nina, Ravi and Zoe are listed; Asha is left out
		shows(ASHA, NINA, RAVI);
		// Editing NINA opens the picker for a replacement, and NINA must then leave both the list
		// and the server.
		act(R.id.EditContactMenuId, NINA);
		pick(0); // Zoe, the one contact left
		shows(ASHA, ZOE, RAVI);
		act(R.id.DeleteContactMenuId, RAVI);
		shows(ASHA, ZOE);
	}

	@Test
	@Config(qualifiers = "h240dp") // five contacts, three rows on the screen
	public void refusesToDeleteEveryContact() {
		open(ASHA, NINA, RAVI, ZOE, OM);
		// Deleting all five must be refused with a toast, and the server must still hold all five.
		act(R.id.DeleteContactMenuId, ASHA, NINA, RAVI, ZOE, OM);
		assertEquals("You need to have at least one contact", ShadowToast.getTextOfLatestToast());
		shows(ASHA, NINA, RAVI, ZOE, OM);
	}

	@Test
	@Config(shadows = ProfileTest.DeviceMedia.class)
	public void aPhoneContactWhosePhotoCannotBeReadShowsTheDefaultPictureInARecycledRow() throws Exception {
		Host.start();
		// One contact points at a readable photo file and the other at a file that doesn't exist.
		File photo = ProfileTest.photo(new File(Host.app().getFilesDir(), "asha.jpg"));
		PhoneBook.fill(new String[] { "Asha", "098450 12345", Uri.fromFile(photo).toString() },
				new String[] { "Ravi", "(990) 001-1111", "file:///gone.jpg" });
		selectContactActivity pick = Robolectric.buildActivity(selectContactActivity.class,
				new Intent(Host.app(), selectContactActivity.class).addFlags(2)).setup().get();
		// Row 0 is built first and passed as the convertView for row 1. The recycled row must drop
		// the first contact's photo and show the default icon.
		View row = pick.getListAdapter().getView(1, pick.getListAdapter().getView(0, null, pick.getListView()), pick.getListView());
		assertEquals("Ravi", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		assertEquals(R.drawable.icon_profile,
				shadowOf(((ImageView) row.findViewById(R.id.contact_img)).getDrawable()).getCreatedFromResId());
	}
}
