package com.valrato.StaySecure;

import java.util.ArrayList;

/**
 * Captures ArrayList<String> so Gson can rebuild the emergency numbers from JSON.
 */
class StringListTypeToken3 extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
	final SendSmsService owner;

	StringListTypeToken3(SendSmsService service) {
		super();
		owner = service;
	}
}
