/*
 * Turns each incoming chat broadcast into a stored message. It parses the JSON, appends it to the
 * shared AppController.messages list and saves that whole list into the "userInfo" preferences.
 * When needed it also raises the unread badge. It then refreshes whichever chat fragments have an
 * adapter, so an open chat redraws at once.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gets each chat message of the help session from GCMIntentService (extra "message", a ChatMessage
 * as JSON), appends it to the shared list and counts it as unread unless the chat tab is open.
 */
public class MyMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Gson gson = new Gson();
		ChatMessage message;
		try {
			// Malformed JSON ends the broadcast here, with nothing stored or counted.
			message = gson.fromJson(intent.getStringExtra("message"), ChatMessage.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		// Gson returns null for a missing extra, which is dropped the same way.
		if (message == null)
			return;
		AppController.messages.add(message);
		SharedPreferences userPrefs = context.getSharedPreferences("userInfo", 0);
		SharedPreferences.Editor editor = userPrefs.edit();
		// The whole list is rewritten each time, so the stored copy mirrors the in-memory list
		// once committed.
		editor.putString("MessagesArrayList", gson.toJson(AppController.messages));
		// The victim's screen or the participant's, whichever this user has
		boolean victim = userPrefs.getBoolean("userInTrouble", false);
		if ((victim ? UserInTroubleActivity.selectedTab : UserIsParticipantActivity.selectedTab) != 1) {
			int count = userPrefs.getInt("numNewMsg", 0) + 1;
			// Example: a stored count of 2 becomes 3, and shownNewMsg is set back to false.
			editor.putInt("numNewMsg", count).putBoolean("shownNewMsg", false);
			TextView badge = victim ? UserInTroubleActivity.newMsgCountView
					: UserIsParticipantActivity.newMsgCountView;
			if (badge != null) {
				badge.setVisibility(View.VISIBLE);
				badge.setText(count + "");
			}
		}
		// One commit saves the list and, when set, the count and flag together.
		editor.commit();
		if (UserChatFragment.messageAdapter != null) {
			UserChatFragment.messageAdapter.notifyDataSetChanged();
			UserChatFragment.emptyView.setVisibility(View.GONE);
		}
		if (VictimChatFragment.messageAdapter != null) {
			VictimChatFragment.messageAdapter.notifyDataSetChanged();
			VictimChatFragment.emptyView.setVisibility(View.GONE);
		}
	}
}
