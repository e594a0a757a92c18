/*
 * Runs one download off the main thread and hands the decoded bitmap to BitmapUtils on the main
 * thread.
 */
package com.valrato.StaySecure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a chat picture from url and shows it round, styled as the user's own when own is true.
 * A failed download leaves the view as it is.
 */
class ChatPictureDownloadTask extends AsyncTask<Void, Void, Bitmap> {

	final UserChatAdapter adapter;
	private final String url;
	private final boolean own;
	private final ImageView imageView;

	ChatPictureDownloadTask(UserChatAdapter adapter, String url, boolean own, ImageView imageView) {
		this.adapter = adapter;
		this.url = url;
		this.own = own;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			// The stream is closed in finally, even when decoding throws.
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.logError("ChatPictureDownloadTask", url + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view's current width sets the side; before layout it is 0, so the bitmap's own
		// smaller side is used.
		if (bitmap != null)
			imageView.setImageBitmap(own ? BitmapUtils.formatOwnPicture(bitmap, imageView.getWidth())
					: BitmapUtils.formatOtherPicture(bitmap, imageView.getWidth()));
	}
}
