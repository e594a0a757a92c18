package com.valrato.StaySecure;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Performs one fetch on the executor thread and stores the body in result, where fetchUrl
 * reads it after waiting. Each URL has its own instance.
 */
class RouteFetchRunnable implements Runnable {
    private final HttpFetcher fetcher;
    private final String url;
    private final DefaultHttpClient client;
    volatile String result;

    RouteFetchRunnable(HttpFetcher fetcher, String url, DefaultHttpClient client)
    {
        this.fetcher = fetcher;
        this.url = url;
        this.client = client;
    }

    @Override
    public void run() {
        result = fetcher.fetch(url, client);
    }
}
