/*
 * When updating contacts on the server fails, shows the debug server-error toast through the
 * activity's static context and logs the error text under "SelectContactActivity". No retry is
 * made, so the failure is only reported.
 */
package com.valrato.StaySecure;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

// Error listener for updating contacts on the server
class UpdateContactsErrorListener implements ErrorListener {
    final selectContactActivity activity;

    UpdateContactsErrorListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toaster.showDebugToast(selectContactActivity.activityContext, selectContactActivity.activityContext
                .getString(R.string.toast_debug_server_error));
        Logger.logDebug("SelectContactActivity",
                "updateContactsOnServer: " + error.toString());

    }
}
