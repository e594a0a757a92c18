/*
 * A wrapper around java.util.Locale display names.
 */
package com.valrato.StaySecure;

import java.util.Locale;

/**
 * Turns an ISO 3166 two-letter country code into the English country name.
 */
class CountryResolver {

	/**
	 * "in" gives "India". A null or empty code gives "".
	 */
	static String resolve(String iso) {
		if (iso == null)
			return "";
		// Uppercasing in the English locale avoids locale-specific case rules. An unknown code
		// comes back from getDisplayCountry as the code itself.
		return new Locale("", iso.toUpperCase(Locale.ENGLISH)).getDisplayCountry(Locale.ENGLISH);
	}
}
