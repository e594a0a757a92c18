package com.valrato.StaySecure;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Request whose response is parsed as a json object

public class JsonObjectRequest extends com.a.a.p {

	// Listener to notify on response 
	private com.a.a.v<JSONObject> listener;
	
	/**
	 * Stored exactly as passed to the constructor, including null.
	 */
	private Map<String, String> headers;

	@Override
	protected void b(Object response) {

		// The delivered object is cast to JSONObject and handed to the listener.
		notifyListener((JSONObject) response);
	}

	public JsonObjectRequest(int method, String url,
			Map<String, String> headers, com.a.a.v<JSONObject> listener,
			com.a.a.u listenerError) {

		super(method, url, listenerError);

		this.listener = listener;
		this.headers = headers;

	}

	protected void notifyListener(JSONObject response) {
		listener.a(response);

	}

	@Override
	protected Map<String, String> l() {
		return headers;
	}

	@Override
	protected com.a.a.t<JSONObject> a(com.a.a.m response) {
		try {
			// The body bytes are turned into a String and parsed. Encoding and JSON failures are
			// wrapped and returned, not thrown.
			String jsonString = new String(response.b, com.a.a.a.j.a(response.c));
			return com.a.a.t.a(new JSONObject(jsonString),
					com.a.a.a.j.a(response));
		} catch (UnsupportedEncodingException e) {
			return com.a.a.t.a(new com.a.a.o(e));
		} catch (JSONException je) {
			return com.a.a.t.a(new com.a.a.o(je));
		}

	}

}
