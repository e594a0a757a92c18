package com.valrato.StaySecure;

class RemoveParticipantErrorListener implements com.a.a.u {
    final GCMIntentService service;

    RemoveParticipantErrorListener(GCMIntentService service) {
        this.service = service;
    }

    /**
     * Passes the error on with "removeParticipant" as its label.
     */
    @Override
    public void a(com.a.a.aa error) {
        service.logVolleyError(error, "removeParticipant");
    }
}
