/*
 * fetch runs one HttpGet on the client the caller supplies, and BasicResponseHandler turns the
 * body into a String. Any exception is logged together with the URL and turned into null.
 */
package com.valrato.StaySecure;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Blocking GET for the route and geocode lookups; call it off the UI thread.
 */
class HttpFetcher {

	/**
	 * The response body, or null on any failure or a status of 300 or more.
	 */
	String fetch(String url, DefaultHttpClient client) {
		try {
			// BasicResponseHandler throws HttpResponseException for such statuses, so they end in
			// the catch like network errors.
			return client.execute(new HttpGet(url), new BasicResponseHandler());
		} catch (Exception e) {
			Logger.logError("HttpFetcher", url + ": " + e);
			// Callers must check for null before using the result.
			return null;
		}
	}
}
