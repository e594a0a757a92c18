/*
 * Posts the owning service's params as a URL-encoded form to UPLOAD_URL and logs the response read
 * by service.readResponse.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/** Uploads the image given the image params to the server */
class ImageUploadRunnable implements Runnable {
	final IntentService_UploadImage service;

	ImageUploadRunnable(IntentService_UploadImage service) {
		this.service = service;
	}

	/**
	 * Makes a blocking network call, so it must run off the main thread. Every exception is logged
	 * and swallowed, so the caller gets no failure signal.
	 */
	public void run() {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(IntentService_UploadImage.UPLOAD_URL);
			post.setEntity(new UrlEncodedFormEntity(service.params));
			HttpResponse response = client.execute(post);
			Log.i("NetworkOperationService",
					"Response " + service.readResponse(response));
		} catch (Exception e) {
			Log.i("NetworkOperationService", "Error : " + e.getMessage());
			System.out.println("Error in http connection " + e.toString());
		}
	}
}
