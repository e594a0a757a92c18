/*
 * A Volley error listener tied to GCMIntentService.
 */
package com.valrato.StaySecure;

import android.content.Context;

/**
 * Uses the supplied context, not the service, for the toast text and display.
 */
class DeleteParticipantInContextErrorListener implements com.android.volley.Response.ErrorListener {
    /**
     * Stored but not read by onErrorResponse.
     */
    final GCMIntentService service;
    private final Context context;

    DeleteParticipantInContextErrorListener(GCMIntentService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The user only gets the generic server-error text; the error's detail goes to the debug
        // log.
        Toaster.showDebugToast(context, context.getString(R.string.toast_debug_server_error));
        Logger.logDebug("GCMBaseIntentService", error.toString());
    }
}
