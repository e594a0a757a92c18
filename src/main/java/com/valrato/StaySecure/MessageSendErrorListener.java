/*
 * Handles an error on MessageSender's request. It shows the server-error debug toast through the
 * sender's context and logs the error text under MessageSender's tag.
 */
package com.valrato.StaySecure;

class MessageSendErrorListener implements com.android.volley.Response.ErrorListener {
    final MessageSender sender;

    MessageSendErrorListener(MessageSender sender)
    {
        this.sender = sender;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Toaster.showDebugToast(sender.context, "storeAndSendMsg\n" + sender.context
                .getString(R.string.toast_debug_server_error));
        Logger.logDebug(MessageSender.logTag, "storeAndSendMsg: "
                + error.toString());
    }
}
