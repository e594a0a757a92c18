/*
 * Volley error callback for saving the profile: it shows the server-error debug toast and logs the
 * error text under the saveDataOnServer label.
 */
package com.valrato.StaySecure;

class SaveProfileErrorListener implements com.android.volley.Response.ErrorListener {
    final EditProfileActivity activity;

    SaveProfileErrorListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Toaster.showDebugToast(activity, activity.getString(R.string.toast_debug_server_error));
        Logger.logDebug("TAG", "saveDataOnServer: " + error.toString());
    }
}
