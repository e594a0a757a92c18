package com.valrato.StaySecure;

/**
 * Passes every request error to the session's logger, tagged "clearTables".
 */
class ClearTablesErrorListener implements com.a.a.u {

    final CancelSession session;

    ClearTablesErrorListener(CancelSession session) {
        this.session = session;
    }

    @Override
    public void a(com.a.a.aa error) {
        session.logError(error, "clearTables");
    }
}
