package com.valrato.StaySecure;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Performs one fetch on the executor thread and stores the body in task.result, where fetchUrl
 * reads it after waiting.
 */
class RouteFetchRunnable implements Runnable {
    final DirectionsTask task;
    private final HttpFetcher fetcher;
    private final String url;
    private final DefaultHttpClient client;

    RouteFetchRunnable(DirectionsTask task, HttpFetcher fetcher, String url, DefaultHttpClient client)
    {
        this.task = task;
        this.fetcher = fetcher;
        this.url = url;
        this.client = client;
    }

    @Override
    public void run() {
        task.result = fetcher.fetch(url, client);
    }
}
