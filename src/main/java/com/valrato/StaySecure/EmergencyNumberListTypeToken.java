/*
 * Gives Gson the ArrayList<String> type through getType(), and keeps the SendSmsService it was
 * built with in owner.
 */
package com.valrato.StaySecure;

import java.util.ArrayList;

/**
 * Captures ArrayList<String> so Gson can rebuild the emergency numbers from JSON.
 */
class EmergencyNumberListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
	final SendSmsService owner;

	EmergencyNumberListTypeToken(SendSmsService service) {
		super();
		owner = service;
	}
}
