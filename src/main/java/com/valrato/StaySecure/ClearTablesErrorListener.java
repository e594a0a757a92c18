/*
 * Reports a failed clearTables request by passing the Volley error to the owning CancelSession's
 * logError, labelled clearTables.
 */
package com.valrato.StaySecure;

class ClearTablesErrorListener implements com.android.volley.Response.ErrorListener {

    final CancelSession session;

    ClearTablesErrorListener(CancelSession session) {
        this.session = session;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        session.logError(error, "clearTables");
    }
}
