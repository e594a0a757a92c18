/*
 * Gson type holder for a list of number strings.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

	/**
	 * The subclass keeps ArrayList<String> available at runtime, so Gson builds a typed list.
	 */
	class ContactNumberListTypeToken extends TypeToken<ArrayList<String>> {

		/**
		 * Not used by the token; the type comes only from the generic superclass.
		 */
		final TableManager owner;

		ContactNumberListTypeToken(TableManager tableManager) {
			owner = tableManager;
		}

	}
