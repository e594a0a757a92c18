package com.valrato.StaySecure;

import com.a.a.v;

import org.json.JSONObject;

// JSON response listener; the response is ignored
class SelectContactResponseListener implements v<JSONObject> {

    final selectContactActivity activity;

    SelectContactResponseListener(selectContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Successful responses are accepted with no further action.
     */
    @Override
    public void a(JSONObject response) {
    }
}
