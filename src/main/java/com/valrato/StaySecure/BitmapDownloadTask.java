package com.valrato.StaySecure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads bitmap from the url on an AsyncTask */
class BitmapDownloadTask extends AsyncTask {
	final LoadImageFromServer server;

	/** Async task to load Bitmap from the ImageURL fetched */
	
	protected Object doInBackground(Object... args) {
		return downloadBitmap((String[]) args);
	}

	/**
	 * Runs on the UI thread, so imageView is only touched there.
	 */
	protected void onPostExecute(Object resultBitmap) {
		showBitmap((Bitmap) resultBitmap);
	}

	ImageView imageView;

	public BitmapDownloadTask(LoadImageFromServer server, ImageView imageView) {
		super();
		this.server = server;
		this.imageView = imageView;
	}

	/**
	 * Only recieved[0] is used. Any failure returns null, and showBitmap then sets a null bitmap
	 * on the view.
	 */
	protected Bitmap downloadBitmap(String... recieved) {
		String url = recieved[0];

		Bitmap bd = null;
		try {
			URL url_d = new URL(url);
			InputStream is = url_d.openStream();
			bd = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		return bd;
	}

	/** Shows the loaded bitmap on Image View */
	
	protected void showBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);

	}
}
