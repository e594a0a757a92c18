/*
 * Volley success callback for the profile save; it receives the JSON response and takes no action
 * on it.
 */
package com.valrato.StaySecure;

import org.json.JSONObject;

class SaveProfileResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final EditProfileActivity activity;

    SaveProfileResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
