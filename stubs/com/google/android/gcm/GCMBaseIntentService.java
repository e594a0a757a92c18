// Stand-in for the GCM client library's GCMBaseIntentService: dispatches REGISTRATION and RECEIVE intents to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String regId = intent.getStringExtra("registration_id"), error = intent.getStringExtra("error");
            if (error != null) {
                onError(this, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, old);
            } else if (regId != null) {
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            // Every RECEIVE intent goes to onMessage here; the GCM library first checks
            // message_type and sends deleted_messages notices to onDeletedMessages instead.
            onMessage(this, intent);
        }
    }
}
