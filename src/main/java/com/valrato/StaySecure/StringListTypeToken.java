/*
 * Captures ArrayList<String> as a Gson TypeToken so saved JSON lists deserialize with their
 * element type.
 */
package com.valrato.StaySecure;

import java.util.ArrayList;

class StringListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
	final ContactsFragment owner;

	StringListTypeToken(ContactsFragment contactsFragment) {
		super();
		owner = contactsFragment;
	}

}
