package com.valrato.StaySecure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A class to parse the Google Places in JSON format
public class PlacePredictionParser {

	// Receives a JSONObject and returns a list
	public List<HashMap<String, String>> parsePredictions(JSONObject jObject) {

		// A response without "predictions", such as an error status, gives an empty list.
		JSONArray jPlaces = null;
		try {
			// Retrieves all the elements in the 'predictions' array
			jPlaces = jObject.getJSONArray("predictions");
		} catch (JSONException e) {
			e.printStackTrace();
			jPlaces = new JSONArray();
		}
		// Invoking parsePredictionArray with the array of json object
		// where each json object represent a place
		return parsePredictionArray(jPlaces);
	}

	private List<HashMap<String, String>> parsePredictionArray(JSONArray jPlaces) {
		int placesCount = jPlaces.length();
		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> place = null;

		// Taking each place, parses and adds to list object
		for (int i = 0; i < placesCount; i++) {
			// An element that cannot be read is skipped, so the list can be shorter than the
			// array.
			try {
				// Call parsePrediction with place JSON object to parse the place
				place = parsePrediction((JSONObject) jPlaces.get(i));
				placesList.add(place);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return placesList;
	}

	// Parsing the Place JSON object
	private HashMap<String, String> parsePrediction(JSONObject jPlace) {

		// Keys are put only after all three reads succeed, so a place missing any field comes back
		// as an empty map and is still added.
		HashMap<String, String> place = new HashMap<String, String>();
		String description = "", placeId = "", reference = "";
		try {
			// Extracting Place description
			description = jPlace.getString("description");

			// Extracting Place ID
			placeId = jPlace.getString("id");
			
			reference = jPlace.getString("reference");
			
			place.put("description", description);
			// Stored under "_id", not "id"; readers of the map must use that key.
			place.put("_id", placeId);
			place.put("reference", reference);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return place;
	}
}
