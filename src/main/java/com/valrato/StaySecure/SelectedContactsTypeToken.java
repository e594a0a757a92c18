/*
 * Describes ArrayList<String> to Gson so that JSON can be converted into a typed list of strings
 * despite generic type erasure.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SelectedContactsTypeToken extends TypeToken<ArrayList<String>> {
    final selectContactActivity activity;

    SelectedContactsTypeToken(selectContactActivity activity) {
        this.activity = activity;
    }
}
