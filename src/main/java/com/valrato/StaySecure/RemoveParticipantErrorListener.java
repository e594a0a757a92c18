/*
 * Volley error callback for the remove-participant request; it passes the error to the service's
 * logVolleyError, tagged "removeParticipant".
 */
package com.valrato.StaySecure;

class RemoveParticipantErrorListener implements com.android.volley.Response.ErrorListener {
    final GCMIntentService service;

    RemoveParticipantErrorListener(GCMIntentService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        service.logVolleyError(error, "removeParticipant");
    }
}
