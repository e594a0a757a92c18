/*
 * Supplies Gson the List of SafetyMessage type used to parse stored tips; the held activity is
 * never read here.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass keeps List<SafetyMessage> as a generic type that Gson can read at runtime.
 */
class SafetyTipActivityTypeToken extends TypeToken<List<SafetyMessage>> {
	final SafetyTipActivity activity;

	SafetyTipActivityTypeToken(SafetyTipActivity activity) {
		super();
		this.activity = activity;
	}
}
