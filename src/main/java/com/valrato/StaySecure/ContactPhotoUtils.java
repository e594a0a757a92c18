/*
 * A thin wrapper that hands the photo to BitmapUtils.getRoundedBitmap.
 */
package com.valrato.StaySecure;

import android.graphics.Bitmap;

/**
 * Contact photo for the TrackMe list rows, rounded like the emergency contact rows.
 */
class ContactPhotoUtils {

	static Bitmap toContactPhoto(Bitmap photo, int size) {
		return BitmapUtils.getRoundedBitmap(photo, size);
	}
}
