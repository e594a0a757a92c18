/*
 * TextWatcher that toggles the visibility of RegisterActivity's clear button on every change.
 */
package com.valrato.StaySecure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valrato.StaySecure.geo.GeoUtils;

/**
 * Shows RegisterActivity's clear button only while the name field has text.
 */
class ClearButtonTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	ClearButtonTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for programmatic changes too, so emptying the field with setText("") hides the
		// button.
		GeoUtils.applyVisibility(activity.clearNameButton, s.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
