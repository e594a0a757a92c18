/*
 * Receives the JSON reply to a contact selection request and discards it, so a successful reply
 * has no visible effect.
 */
package com.valrato.StaySecure;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

// JSON response listener; the response is ignored
class SelectContactResponseListener implements Listener<JSONObject> {

    final selectContactActivity activity;

    SelectContactResponseListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
