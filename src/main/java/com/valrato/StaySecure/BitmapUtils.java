/*
 * All public methods share circle, differing only in ring colour and ring width relative to the
 * side.
 */
package com.valrato.StaySecure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Round pictures for contacts, the profile and chat. Every method returns null for a null bitmap,
 * and a size of 0 or less keeps the bitmap's own smaller side.
 */
public class BitmapUtils {

	public static Bitmap getRoundedBitmap(Bitmap bitmap, int size) {
		return circle(bitmap, size, 0, 0);
	}

	/** Round, with a white ring. */
	public static Bitmap createProfileBitmap(Bitmap bitmap, int size) {
		return circle(bitmap, size, Color.WHITE, size / 30);
	}

	/** The user's own chat picture: round, no ring. */
	public static Bitmap formatOwnPicture(Bitmap bitmap, int width) {
		return circle(bitmap, width, 0, 0);
	}

	/** Other people's chat picture: round with a gray ring. */
	public static Bitmap formatOtherPicture(Bitmap bitmap, int width) {
		return circle(bitmap, width, Color.GRAY, width / 20);
	}

	/** Round with a ring of the given colour. */
	public static Bitmap addBorder(Bitmap bitmap, int size, int color) {
		return circle(bitmap, size, color, size / 15);
	}

	/**
	 * Paints a filled disc, then draws the bitmap with SRC_IN so that only pixels inside the disc
	 * survive. The picture is stretched to size×size, so a non-square picture is distorted rather
	 * than cropped.
	 */
	private static Bitmap circle(Bitmap bitmap, int size, int ringColor, int ringWidth) {
		if (bitmap == null)
			return null;
		if (size <= 0) {
			// With a size of 0 or less, a non-zero ring width is replaced by one twentieth of the
			// new side, with a minimum of 1. A 200×120 bitmap gives side 120 and ring 6.
			size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			ringWidth = ringWidth == 0 ? 0 : Math.max(1, size / 20);
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;
		// The disc is shrunk by the ring width so the ring sits outside the picture. At size 300
		// with ring 10, the picture has radius 140 and the ring spans 140 to 150.
		canvas.drawCircle(radius, radius, radius - ringWidth, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		if (ringWidth > 0) {
			Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
			ring.setStyle(Paint.Style.STROKE);
			ring.setStrokeWidth(ringWidth);
			ring.setColor(ringColor);
			// The stroke is centred half a ring width in, so its outer edge meets the bitmap edge.
			canvas.drawCircle(radius, radius, radius - ringWidth / 2f, ring);
		}
		return output;
	}
}
