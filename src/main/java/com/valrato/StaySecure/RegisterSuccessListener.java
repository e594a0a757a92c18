/*
 * Handles the server's reply to a registration POST, hiding the saving progress on
 * selectContactActivity first whatever the reply says. If "sr" contains Success, it marks the
 * device registered in GCMRegistrar, broadcasts the registered message, shows a debug toast with
 * result and newUser, and restarts at MainActivity. Any other "sr" value is shown in a debug toast
 * and logged.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSuccessListener implements com.android.volley.Response.Listener<JSONObject> {

        private final Context context;

        RegisterSuccessListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(JSONObject responseObj) {
            selectContactActivity.savingProgressLayout.setVisibility(View.GONE);

            try {
                // A missing "sr", "result" or "newUser" key throws JSONException, which is printed
                // below, and no navigation follows.
                if (responseObj.getString("sr").contains("Success")) {
                    com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);
                    String message = context.getString(R.string.server_registered);
                    DisplayMessageBroadcaster.sendDisplayMessage(context, message);
                    selectContactActivity.savingProgressLayout
                            .setVisibility(View.GONE);
                    String msg = "Data Saved: " + responseObj.getString("result")
                            + "\nNew User: " + responseObj.getString("newUser");
                    Toaster.showDebugToast(context, msg);
                    Logger.logDebug("", responseObj.toString());
                    Intent in = new Intent(context, MainActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK, which is also required
                    // when context is not an activity. Together they leave MainActivity as the
                    // only activity in its task.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                } else {
                    selectContactActivity.savingProgressLayout
                            .setVisibility(View.GONE);
                    Toaster.showDebugToast(context, responseObj.getString("sr"));
                    Logger.logDebug("", responseObj.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
