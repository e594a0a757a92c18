package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type for reading the stored image, name and number lists.
 */
class ContactListTypeToken2 extends TypeToken<ArrayList<String>> {
    final TrackMeFragment fragment;
    ContactListTypeToken2(final TrackMeFragment fragment) {
        this.fragment = fragment;
    }
}
