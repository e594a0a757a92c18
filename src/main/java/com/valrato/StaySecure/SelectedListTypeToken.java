/*
 * Gson type token for ArrayList<String>, which TrackMeFragment uses to decode the stored list of
 * tracked numbers.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SelectedListTypeToken extends TypeToken<ArrayList<String>> {
    final TrackMeFragment fragment;
    SelectedListTypeToken(final TrackMeFragment fragment) {
        this.fragment = fragment;
    }
}
