package com.valrato.StaySecure;

import android.content.Context;

/** Listens if any error occurs while trying to upload the profile picture to the image server
 * , to alert the user with the error message
 */
class ProfileImageErrorListener implements com.a.a.u {
	final ImageSelectionActivity activity;
	ProfileImageErrorListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.a.a.aa error) {
		// The user sees the fixed string resource. The error text goes only to the log under
		// "Profile Image".
		com.c.a.z.a(com.c.a.n.a((Context) activity)
				.a(R.string.toast_debug_server_error));
		AppLog.logError("Profile Image", error.toString());
	}
}
