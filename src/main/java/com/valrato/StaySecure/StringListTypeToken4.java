package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

	/**
	 * The subclass keeps ArrayList<String> available at runtime, so Gson builds a typed list.
	 */
	class StringListTypeToken4 extends TypeToken<ArrayList<String>> {

		final TableManager owner;

		StringListTypeToken4(TableManager tableManager) {
			owner = tableManager;
		}

	}
