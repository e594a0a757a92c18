/*
 * Handles the JSON reply to MessageSender's POST by checking its "sr" field and logging under
 * MessageSender's tag whether the message was sent.
 */
package com.valrato.StaySecure;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class MessageSendResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final MessageSender sender;

    MessageSendResponseListener(MessageSender sender)
    {
        this.sender = sender;
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        Log.d(MessageSender.logTag, "onResponse");

        try {
            // Any "sr" value containing the substring Success counts as sent, so "Success: stored"
            // also passes. A missing "sr" or "result" key throws JSONException, which the catch
            // logs and prints.
            if (responseObject.getString("sr").contains("Success")) {

                Log.d(MessageSender.logTag, "onResponse-Success");
                Log.d(MessageSender.logTag, "Message Sent: " + responseObject.getString("result") );

            } else {
                Log.d(MessageSender.logTag, "Message could not be sent");
                Log.d(MessageSender.logTag, "onResponse-Failure");
            }
        } catch (JSONException e) {
            Logger.logDebug(MessageSender.logTag, "storeAndSendMsg: Catch Statement");
            e.printStackTrace();
        }
    }
}
