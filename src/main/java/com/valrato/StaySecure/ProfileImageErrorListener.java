package com.valrato.StaySecure;


/** Listens if any error occurs while trying to upload the profile picture to the image server
 * , to alert the user with the error message
 */
class ProfileImageErrorListener implements com.android.volley.Response.ErrorListener {
	final ImageSelectionActivity activity;
	ProfileImageErrorListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		// The user sees the fixed string resource. The error text goes only to the log under
		// "Profile Image".
		com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity)
				.text(R.string.toast_debug_server_error));
		Logger.logError("Profile Image", error.toString());
	}
}
