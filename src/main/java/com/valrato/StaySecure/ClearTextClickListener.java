/*
 * Click listener that clears RegisterActivity's name field.
 */
package com.valrato.StaySecure;

import android.view.View;

/**
 * Empties RegisterActivity's name field.
 */
class ClearTextClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ClearTextClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The empty field then hides the clear button through the watcher on text changes.
		activity.nameField.setText("");
	}
}
