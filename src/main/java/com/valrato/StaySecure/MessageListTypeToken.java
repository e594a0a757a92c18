package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<ChatMessage> as a generic type so Gson can deserialize it.
 */
class MessageListTypeToken extends TypeToken<List<ChatMessage>>{

    final AppController controller;

    MessageListTypeToken(AppController controller) {
        super();
        this.controller = controller;
    }
}
