/*
 * Sends a message to the server as soon as it is constructed. The constructor opens the userInfo
 * and victimInfo preferences and then calls sendMessage. sendMessage combines the stored SimID,
 * GcmRegID, Name and VictimSessionID with the caller's three strings into a POST queued through
 * AppController. The reply goes to MessageSendResponseListener or MessageSendErrorListener, which
 * read context and logTag from this object.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

public class MessageSender  {
    protected final static String logTag = MessageSender.class.getSimpleName();
    private SharedPreferences userInfoPrefs, victimInfoPrefs;
    /**
     * Package-visible so the response and error listeners can show toasts with this context.
     */
    Context context;
    public MessageSender(Context context, String messageToVictim, String messageToUser,
                         String image) {
        Log.d(logTag, "Constructor");
        this.context = context;
        userInfoPrefs = context.getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        victimInfoPrefs = context.getSharedPreferences(
                "victimInfo", Context.MODE_PRIVATE);
        sendMessage(messageToVictim, messageToUser, image);
    }
    private void sendMessage(String messageToVictim, String messageToUser, String image) {
        Log.d(logTag, "storeAndSend");
        String sMessageEndPoint = context
                .getString(R.string.storemsgs);

        Map<String, String> parameter = new HashMap<>();

        // Unset preferences are sent as empty strings. Note that messageToVictim goes under the
        // VictimName key and messageToUser under Message.
        parameter.put("SimID", userInfoPrefs.getString("SimID",""));
        parameter.put("GcmRegID", userInfoPrefs.getString("GcmRegID",""));
        parameter.put("Name", userInfoPrefs.getString("Name",""));
        parameter.put("VictimName", messageToVictim);
        parameter.put("VictimSessionID", victimInfoPrefs.getString("VictimSessionID",""));
        parameter.put("Image", image);
        parameter.put("Message", messageToUser);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                sMessageEndPoint, parameter,
                new MessageSendResponseListener(this),
                new MessageSendErrorListener(this));

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
