/*
 * Handles the two picture-source buttons. The camera button has the activity create the image file
 * and then start the camera, and the gallery button opens a chooser over external images.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Listener to handle Gallery and Camera clicks to select a picture */
class ImageSourceClickListener implements View.OnClickListener {
	final ImageSelectionActivity activity;
	
	ImageSourceClickListener(ImageSelectionActivity chooseImage) {
		super();
		this.activity = chooseImage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CameraBtn:
			activity.createImageFile();
			activity.startCameraIntent();
			break;
		case R.id.GalleryBtn:
			Intent gallerypickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back to the activity's onActivityResult with request code 4.
			activity.startActivityForResult(Intent.createChooser(gallerypickerIntent, "Choose from"), 4);
			break;
		default:
			break;
		}
	}
}
