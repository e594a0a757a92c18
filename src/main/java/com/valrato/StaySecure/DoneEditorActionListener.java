/*
 * Links the keyboard's Done action on the number field to the registration submit or the
 * no-network dialog.
 */
package com.valrato.StaySecure;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done key on the mobile number does what the Done menu item does.
 */
class DoneEditorActionListener implements TextView.OnEditorActionListener {

	final RegisterActivity activity;

	DoneEditorActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false, so the TextView handles them as usual.
		if (actionId != EditorInfo.IME_ACTION_DONE)
			return false;
		// The network is checked first; offline, the user gets a dialog with Settings and Cancel
		// instead of a submit.
		if (new NetworkConnectivityChecker(activity).isNetworkAvailable())
			activity.submitRegistration();
		else
			new AlertDialogManager().showDialog(activity, activity.getString(R.string.no_internert_connection), activity.getString(R.string.no_interent_message), activity.getString(R.string.settings), activity.getString(R.string.cancel), true);
		// Consuming Done keeps the TextView's default handling, such as hiding the keyboard, from
		// running.
		return true;
	}
}
