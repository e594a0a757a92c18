package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

// Error listener for updating contacts on the server
class UpdateContactsErrorListener implements u {
    final selectContactActivity activity;

    UpdateContactsErrorListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(aa error) {
        // Uses the static activity context, not the held activity; the full error text goes to the
        // log.
        Toaster.showDebugToast(selectContactActivity.activityContext, selectContactActivity.activityContext
                .getString(R.string.toast_debug_server_error));
        AppLog.logDebug("SelectContactActivity",
                "updateContactsOnServer: " + error.toString());

    }
}
