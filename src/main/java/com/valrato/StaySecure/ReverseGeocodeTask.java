/*
 * Looks up a place name for the activity's sourceLatLng on a background thread with Google's
 * geocoding web API. It then stores the result, which may be null, in the activity's
 * currentAddress on the UI thread. Results and their address components are scanned in order, and
 * the first component yielding a locality or sublocality name is returned.
 */
package com.valrato.StaySecure;

import android.os.AsyncTask;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

// Asynchronous task that get the locality using a lat lng
class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {
	final AddGeofenceActivity activity;

	ReverseGeocodeTask(AddGeofenceActivity addGeofenceActivity) {
		activity = addGeofenceActivity;
	}

	/**
	 * Runs off the UI thread and reads activity.sourceLatLng when the task starts.
	 */
	@Override
	protected String doInBackground(Void... params) {
		// Use google api to get locality from latlng

		String url = "http://maps.googleapis.com/maps/api/geocode/"
				+ "json?latlng=" + activity.sourceLatLng.latitude + ","
				+ activity.sourceLatLng.longitude + "&sensor=false&language=fr";

		HttpGet httpGetRequest = new HttpGet(url);

		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		String response = null;
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			// BasicResponseHandler returns the body as a string for a success status and throws
			// for an error status, which the catch below turns into a null result.
			response = client.execute(httpGetRequest, responseHandler);
			JSONObject json = new JSONObject(response);

			JSONArray results = (JSONArray) json.get("results");

			for (int index = 0; index < results.length(); index++) {
				JSONObject resultObject = results.getJSONObject(index);

				if (resultObject.has("address_components")) {

					JSONArray componentList = resultObject
							.getJSONArray("address_components");

					for (int i = 0; i < componentList.length(); i++) {

						JSONObject obj = componentList.getJSONObject(i);

						// For a component typed locality, the first name found wins, using
						// long_name before short_name.
						if (resultObject.has("types")) {
							JSONArray types = obj.getJSONArray("types");

							String locality = null;

							for (int j = 0; j < types.length(); j++) {

								if ("locality".equals(types.getString(j))) {
									if (locality == null) {
										if (obj.has("long_name")) {
											locality = obj
													.getString("long_name");
										} else if (obj.has("short_name")) {
											locality = obj
													.getString("short_name");
										}
									}
								}
                                                                // A sublocality type always overwrites locality, so
                                                                // a component listing both returns its sublocality
                                                                // name.
                                                                if ("sublocality".equals(types.getString(j))) {
									
										if (obj.has("long_name")) {
											locality = obj
													.getString("long_name");
										} else if (obj.has("short_name")) {
											locality = obj
													.getString("short_name");
										}
									
								}
							}

							// The first component that yields a name ends the whole search; for
							// example, types ["sublocality","political"] returns that component's
							// long_name.
							if (locality != null) {
								return locality;
							}
						}
					}
				}

			}

		} catch (Exception e) {
			// Any network or JSON failure falls through to a null result.
			e.printStackTrace();

		}
		return null;
	}

	@Override
	protected void onPostExecute(String locality) {
		super.onPostExecute(locality);

		// Runs on the UI thread, so the activity field is written without racing its own UI code.
		activity.currentAddress = locality;

	}
}
