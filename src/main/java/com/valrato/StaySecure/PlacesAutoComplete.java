/*
 * Fetches place suggestions from the Google Places autocomplete web service for typed text and
 * shows them as plain rows. update cancels any request still pending and clears the rows for blank
 * text; otherwise it queues one new request through AppController. The response or error then
 * replaces the row list through showPlaces, which notifies observers. Only one request is pending
 * at a time, held in pending.
 */
package com.valrato.StaySecure;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Google Places suggestions for typed text. As an adapter (of an AutoCompleteTextView or a list) its
 * items are the PlacePredictionParser maps ("description", "_id", "reference"). The places are
 * already matched by Google, so there is no local filter.
 */
public class PlacesAutoComplete extends BaseAdapter implements Filterable,
		Response.Listener<JSONObject>, Response.ErrorListener {
	private static final String TAG = PlacesAutoComplete.class.getSimpleName();
	private final List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
	/**
	 * The request last queued; cancelling it makes Volley drop its answer, so an older query's
	 * rows do not replace newer ones.
	 */
	private Request<JSONObject> pending;

	public BaseAdapter getAdapter() {
		return this;
	}

	// The previous query is cancelled, so only the answer for the newest text is shown
	public void update(CharSequence text) {
		if (pending != null)
			pending.cancel();
		pending = null;
		// Text of only spaces, such as "   ", clears the rows without sending a request.
		if (text.toString().trim().length() == 0) {
			showPlaces(null);
			return;
		}
		try {
			// Encoding turns "New York" into "New+York" for the query string.
			String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
					+ URLEncoder.encode(text.toString(), "UTF-8") + "&sensor=false";
			pending = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null, this, this);
			// The TAG lets the shared queue identify these requests.
			AppController.getInstance().addToRequestQueue(pending, TAG);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void filter(CharSequence text) {
		update(text);
	}

	@Override
	public void onResponse(JSONObject response) {
		// found stays null when parsing fails, so the rows are cleared.
		List<HashMap<String, String>> found = null;
		try {
			found = new PlacePredictionParser().parsePredictions(response);
		} catch (NullPointerException e) {
			// An answer without "predictions"
			Log.e(TAG, "No predictions in " + response);
		}
		showPlaces(found);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(TAG, "Place suggestions failed: " + error);
		showPlaces(null);
	}

	private void showPlaces(List<HashMap<String, String>> found) {
		// The list object itself is kept and refilled, never replaced.
		places.clear();
		if (found != null)
			places.addAll(found);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 has a TextView root, so both a recycled row and a new one can be cast
		// to TextView.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(places.get(position).get("description"));
		return row;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
}
