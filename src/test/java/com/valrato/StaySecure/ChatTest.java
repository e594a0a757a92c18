/*
 * Robolectric tests of the chat between a phone that raised the alarm and a helper phone, driven
 * through the real activities and fragments. setUp registers this device first.
 * inTroubleWithAHelper opens the trouble screen, waits for its session id, and makes a second
 * phone join that session. send and row drive and read the chat views. The tests read the static
 * messageList and newMsgCountView fields, so those fields must have been filled while the
 * activities were set up.
 */
package com.valrato.StaySecure;

import static com.valrato.StaySecure.HelperTest.ME;
import static com.valrato.StaySecure.HelperTest.VICTIM;
import static com.valrato.StaySecure.HelperTest.pushed;
import static com.valrato.StaySecure.HelperTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The registration id the helper joins with; pushed(HELPER, ...) later looks up what was
	 * queued for it.
	 */
	static final String HELPER = "reg-m";

	@Before
	public void setUp() throws Exception {
		// Both the trouble screen and the helper screen expect this device to be registered
		// already.
		HelperTest.registeredHere();
	}

	/** This phone raises the alarm and a helper (another phone) joins its session; returns the session id. */
	static String inTroubleWithAHelper(Activity[] screen) throws Exception {
		// The fix is set before the activity is built because setup() runs its whole start
		// lifecycle at once.
		Host.fix(12.9716, 77.5946);
		screen[0] = Robolectric.buildActivity(UserInTroubleActivity.class,
				new Intent(Host.app(), UserInTroubleActivity.class)).setup().get();
		// The session id is written to the "victimInfo" prefs asynchronously, so the test waits
		// for it to be non-empty before reading it.
		Host.await("session", () -> !Host.prefs("victimInfo").getString("VictimSessionID", "").isEmpty());
		String sid = Host.prefs("victimInfo").getString("VictimSessionID", "");
		// The condition itself posts the join and holds once the response contains "Exists". A
		// checked exception can't leave the lambda, so it is rethrown as an AssertionError.
		Host.await("helper joined", () -> {
			try {
				return Host.post(url(R.string.storeparticipants1), "Name", "Meena", "SimID", "sim-m", "GcmRegID",
						HELPER, "VictimSessionID", sid, "VictimName", "Ravi").contains("\"Exists\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return sid;
	}

	/**
	 * The text is set before the click so that the send handler reads it.
	 */
	static void send(View chat, String text) {
		((EditText) chat.findViewById(R.id.enterMsgEditText)).setText(text);
		chat.findViewById(R.id.sendMsgBtn).performClick();
	}

	/**
	 * Row i is built fresh from the adapter with no convertView, so it doesn't depend on rows
	 * being laid out.
	 */
	static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void victimsMessageIsStoredAndQueuedForTheHelpersButNotOneCharacter() throws Exception {
		Activity[] screen = new Activity[1];
		inTroubleWithAHelper(screen);
		View chat = (View) UserChatFragment.messageList.getParent();
		// A single character is rejected with a toast and must never reach the queued payload.
		send(chat, "k");
		assertEquals("Please enter a valid text", ShadowToast.getTextOfLatestToast());
		send(chat, "I am near the gate");
		// A count of 1 shows that only the valid message was added.
		assertEquals(1, UserChatFragment.messageList.getCount());
		String queued = pushed(HELPER, "I am near the gate");
		assertTrue(queued, !queued.contains("\"message\":\"k\""));
	}

	@Test
	public void helperSeesTheMessageWithTheBadgeAndAnswers() throws Exception {
		UserIsParticipantActivity screen = Robolectric.buildActivity(UserIsParticipantActivity.class,
				HelperTest.joined()).setup().get();
		// The other phone's message is stored on the server; deliver(ME) must then hand exactly
		// one message to this device.
		Host.post(url(R.string.storemsgs), "SimID", "sim-v", "GcmRegID", VICTIM, "Name", "Asha", "VictimSessionID",
				HelperTest.sid, "Message", "Please hurry", "Image", "0");
		assertEquals(1, Host.deliver(ME));
		assertEquals(View.VISIBLE, UserIsParticipantActivity.newMsgCountView.getVisibility());
		assertEquals("1", UserIsParticipantActivity.newMsgCountView.getText().toString());
		assertEquals("Please hurry", row(VictimChatFragment.messageList, 0));

		// Switching to tab 1 shows the chat, which hides the unread badge.
		screen.getActionBar().setSelectedNavigationItem(1);
		assertEquals(View.GONE, UserIsParticipantActivity.newMsgCountView.getVisibility());
		send((View) VictimChatFragment.messageList.getParent(), "On my way");
		pushed(VICTIM, "On my way");
	}

	@Test
	public void victimSeesTheHelpersAnswer() throws Exception {
		// The returned session id lets the helper's stored message reach this phone's session.
		String sid = inTroubleWithAHelper(new Activity[1]);
		Host.post(url(R.string.storemsgs), "SimID", "sim-m", "GcmRegID", HELPER, "Name", "Meena", "VictimSessionID",
				sid, "Message", "Coming with two others", "Image", "0");
		assertEquals(1, Host.deliver(ME));
		assertEquals("1", UserInTroubleActivity.newMsgCountView.getText().toString());
		assertEquals("Coming with two others", row(UserChatFragment.messageList, 0));
	}
}
