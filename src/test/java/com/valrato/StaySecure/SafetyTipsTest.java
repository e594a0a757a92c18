/*
 * Robolectric tests for safety tips. A tip arrives as a GCM receive intent whose "safetytips"
 * extra holds title, time and text separated by slashes. The tip is kept and a notification is
 * posted; tapping it opens MainActivity, which goes on to SafetyTipActivity. The tips list groups
 * are the titles and times, in arrival order, and each child is a tip's text.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafetyTipsTest {

	@Before
	public void setUp() {
		Host.start();
	}

	static void push(String tip) {
		// The slash-separated parts become the group's text1, the group's text2 and the child's
		// text1.
		Host.gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("safetytips", tip));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aTipPushIsKeptAndItsNotificationOpensTheListThroughMainActivity() {
		push("Travel light/Mon 9:00/Keep your phone charged");
		push("Share your route/Tue 9:00/Tell a friend when you leave");
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is fetched by the fixed id the receiver posts under.
		Notification n = shadowOf(nm).getNotification(997);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(tap.getBooleanExtra("FromSafetyNotification", false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent tips = shadowOf(main).getNextStartedActivity();
		// MainActivity may start other screens first; they are skipped until the tips screen
		// appears.
		while (!tips.getComponent().getClassName().equals(SafetyTipActivity.class.getName()))
			tips = shadowOf(main).getNextStartedActivity();

		SafetyTipActivity screen = Robolectric.buildActivity(SafetyTipActivity.class, tips).setup().get();
		ExpandableListAdapter list = screen.tipsList.getExpandableListAdapter();
		assertEquals(2, list.getGroupCount());
		// Group 1 is the second push, so tips keep their arrival order.
		View group = list.getGroupView(1, false, null, screen.tipsList);
		assertEquals("Share your route", text(group, android.R.id.text1));
		assertEquals("Tue 9:00", text(group, android.R.id.text2));
		assertEquals(1, list.getChildrenCount(0));
		assertEquals("Keep your phone charged",
				text(list.getChildView(0, 0, true, null, screen.tipsList), android.R.id.text1));
	}

	@Test
	public void theDrawersSixthEntryOpensTheTips() {
		// Everything started during setup is drained, so the next start read comes from the click
		// on position 5, the sixth entry.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null);
		((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 5, 5);
		assertEquals(SafetyTipActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		SafetyTipActivity screen = Robolectric.buildActivity(SafetyTipActivity.class).setup().get();
		// With no tip pushed, the list opens empty.
		assertEquals(0, screen.tipsList.getExpandableListAdapter().getGroupCount());
	}
}
