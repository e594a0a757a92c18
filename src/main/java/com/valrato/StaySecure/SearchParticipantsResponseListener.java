/*
 * Handles the participant search reply. storeParticipants runs first, then the "sr" field decides
 * the outcome. If it contains "Success", the scan status text reads complete and a new thread runs
 * SearchResultRunnable; otherwise the text reports a problem and a retry.
 */
package com.valrato.StaySecure;

import android.util.Log;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

// JSON listener for list of participants
class SearchParticipantsResponseListener implements Listener<JSONObject> {
	final TableManager service;

	SearchParticipantsResponseListener(TableManager service) {
		this.service = service;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			service.storeParticipants();
			// Successful result
			if (response.getString("sr").contains("Success")) {
				Log.e("VictimStuff", "searchForParticipants success");
				try {
				if (SafeMapFragment.scanText != null) {
					SafeMapFragment.scanText
							.setText("Scanning complete!");
					// SearchResultRunnable receives this listener and runs on its own thread, so
					// onResponse returns without waiting for it.
					Thread searchText = new Thread(new SearchResultRunnable(this));
					searchText.start();
					Log.e("***********************************",
							"***************searchForParticipants******onResponse****************");

				}}catch(Exception e){e.printStackTrace();}
			} else {
				Log.e("VictimStuff", "searchForParticipants failure");
				try{
				if (SafeMapFragment.scanText != null) {
				SafeMapFragment.scanText
						.setText("Problem Scanning your vicinity !\nRetrying...");
				Log.e("***********************************",
						"***************searchForParticipants*****onResponse*failure***************");
				}}catch(Exception e){e.printStackTrace();}
			}
		} catch (JSONException e) {
			Logger.logDebug("VictimStuff",
					"searchForParticipants: Catch Statement");
			e.printStackTrace();
		}
	}
}
