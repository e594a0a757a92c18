/*
 * Subclasses Gson's TypeToken so the ArrayList<String> type survives erasure and getType() can
 * drive JSON parsing.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GeofenceNameListTypeToken extends TypeToken<ArrayList<String>> {
	final GeofenceListFragment fragment;

	GeofenceNameListTypeToken(GeofenceListFragment fragment) {
		this.fragment = fragment;
	}
}
