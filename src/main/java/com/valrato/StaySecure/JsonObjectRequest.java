/*
 * Performs a Volley request whose body is decoded with the charset named in the response headers
 * and parsed into a JSONObject. The decoded object is handed to the success listener. Form
 * parameters given at construction are returned from getParams. An unsupported charset or
 * malformed JSON becomes a ParseError, which Volley delivers to the error listener instead.
 */
package com.valrato.StaySecure;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Request whose response is parsed as a json object

public class JsonObjectRequest extends com.android.volley.Request {

	// Listener to notify on response 
	private com.android.volley.Response.Listener<JSONObject> listener;
	
	/**
	 * Volley reads these through getParams to build a form body for methods that carry one, such
	 * as POST.
	 */
	private Map<String, String> params;

	@Override
	protected void deliverResponse(Object response) {

		// The cast holds because parseNetworkResponse only produces JSONObject successes.
		notifyListener((JSONObject) response);
	}

	public JsonObjectRequest(int method, String url,
			Map<String, String> params, com.android.volley.Response.Listener<JSONObject> listener,
			com.android.volley.Response.ErrorListener listenerError) {

		super(method, url, listenerError);

		this.listener = listener;
		this.params = params;

	}

	protected void notifyListener(JSONObject response) {
		listener.onResponse(response);

	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		try {
			String jsonString = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
			// Cache headers from the response are kept, so Volley can cache and reuse the parsed
			// result.
			return com.android.volley.Response.success(new JSONObject(jsonString),
					com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.Response.error(new com.android.volley.ParseError(e));
		} catch (JSONException je) {
			return com.android.volley.Response.error(new com.android.volley.ParseError(je));
		}

	}

}
