/*
 * Lets Gson rebuild an ArrayList<String> from stored JSON; the fragment reference is kept but not
 * used here.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type for reading the stored image, name and number lists.
 */
class TrackMeContactListTypeToken extends TypeToken<ArrayList<String>> {
    final TrackMeFragment fragment;
    TrackMeContactListTypeToken(final TrackMeFragment fragment) {
        this.fragment = fragment;
    }
}
