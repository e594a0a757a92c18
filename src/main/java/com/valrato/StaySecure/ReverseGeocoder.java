/*
 * Builds a geocode query URL from a location's latitude and longitude and fetches the body through
 * HttpFetcher. It then pulls the locality and country long names out of the first result's address
 * components. Any missing piece or parse error yields null instead of a partial name.
 */
package com.valrato.StaySecure;

import android.location.Location;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Names a place through the Google geocoding web API. Blocking; call it off the UI thread.
 */
class ReverseGeocoder {

	/**
	 * "Locality, Country" for the first result, or null without a location, a locality or a
	 * country.
	 */
	static String getLocationName(Location location) {
		if (location == null)
			return null;
		String body = new HttpFetcher().fetch("https://maps.google.com/maps/api/geocode/json?latlng=" + location.getLatitude()
				+ "," + location.getLongitude() + "&sensor=true", new DefaultHttpClient());
		if (body == null)
			return null;
		try {
			JSONArray results = new JSONObject(body).getJSONArray("results");
			if (results.length() == 0)
				return null;
			JSONArray components = results.getJSONObject(0).getJSONArray("address_components");
			String locality = null, country = null;
			for (int i = 0; i < components.length(); i++) {
				JSONObject component = components.getJSONObject(i);
				// The quoted match keeps "sublocality" from counting as "locality", since its
				// quoted form differs.
				String types = component.getJSONArray("types").toString();
				if (types.contains("\"locality\""))
					locality = component.getString("long_name");
				else if (types.contains("\"country\""))
					country = component.getString("long_name");
			}
			// Example: "Paris" and "France" give "Paris, France"; a result with no country gives
			// null.
			return locality == null || country == null ? null : locality + ", " + country;
		} catch (Exception e) {
			Logger.logError("ReverseGeocoder", e.toString());
			return null;
		}
	}
}
