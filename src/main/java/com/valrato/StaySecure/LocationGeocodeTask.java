/*
 * doInBackground reads the activity's lastLocation and asks its Geocoder for one address. It
 * returns "Locality, Country" only when both parts exist, and otherwise falls back to
 * getFormattedLocation. onPostExecute runs on the UI thread; it splits the result at the first ",
 * " and commits the two parts.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

/**
 * Names RegisterActivity's last location, with the platform geocoder first and the web lookup
 * after, and stores it as "City" and "Country" in the userInfo prefs that registration sends.
 */
class LocationGeocodeTask extends AsyncTask<Void, Void, String> {

	final RegisterActivity activity;

	LocationGeocodeTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		Location location = activity.lastLocation;
		if (location == null)
			return null;
		try {
			// The result is also stored in activity.addresses, which is written from this
			// background thread.
			activity.addresses = activity.geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (activity.addresses != null && !activity.addresses.isEmpty()) {
				Address address = activity.addresses.get(0);
				// Both parts are required; an address with only a country goes to the fallback.
				if (address.getLocality() != null && address.getCountryName() != null)
					return address.getLocality() + ", " + address.getCountryName();
			}
		} catch (Exception ignored) {
		}
		// Also reached after any exception from the geocoder, for example when no lookup service
		// is reachable.
		return activity.getFormattedLocation();
	}

	@Override
	protected void onPostExecute(String place) {
		if (place != null) {
			// The limit of 2 keeps any later commas in the country: "A, B, C" gives City "A" and
			// Country "B, C". A non-null result must contain ", " because parts[1] is read.
			String[] parts = place.split(", ", 2);
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("City", parts[0])
					.putString("Country", parts[1]).commit();
		}
	}
}
