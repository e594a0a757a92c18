/*
 * Adds one step before each row is drawn: if UserChatFragment has no prefs yet, it borrows
 * VictimChatFragment's, and then the base adapter builds the row.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * UserChatAdapter for the participant's chat, where only VictimChatFragment sets the prefs. Both
 * fragments open the same "userInfo" file, so its prefs stand in for UserChatFragment's.
 */
class VictimChatAdapter extends UserChatAdapter {

	VictimChatAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An existing value is never overwritten.
		if (UserChatFragment.userPrefs == null)
			UserChatFragment.userPrefs = VictimChatFragment.userPrefs;
		return super.getView(position, convertView, parent);
	}
}
