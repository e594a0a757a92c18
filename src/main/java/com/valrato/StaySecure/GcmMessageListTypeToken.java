/*
 * Gson type token that captures List<SafetyMessage>, so the element type survives erasure at
 * runtime.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class GcmMessageListTypeToken extends TypeToken<List<SafetyMessage>> {
    final GCMIntentService service;

    GcmMessageListTypeToken(GCMIntentService service) {
        super();
        this.service = service;
    }
}
