package com.valrato.StaySecure;

import org.apache.http.impl.client.DefaultHttpClient;

//Class to be used for downloading routes in a seperate runnable
class RouteDownloadRunnable implements Runnable {
	/**
	 * One instance fetches one URL.
	 */
	private final HttpFetcher fetcher;
	private final String url;
	private final DefaultHttpClient client;
	volatile String result;

	RouteDownloadRunnable(HttpFetcher httpFetcher,
			String urlString, DefaultHttpClient defaultClient) {

		fetcher = httpFetcher;
		url = urlString;
		client = defaultClient;
	}

	@Override
	public void run() {

		// The result goes into its own field instead of being returned. downloadRoute reads it
		// after waiting on the executor.
		result = fetcher.fetch(url, client);
	}

}
