/*
 * Text watcher for the profile name field that shows the clear-name button whenever the text is
 * non-empty and hides it when the field becomes empty. Only onTextChanged acts; the before and
 * after callbacks are empty.
 */
package com.valrato.StaySecure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valrato.StaySecure.geo.GeoUtils;

class ProfileNameWatcher implements TextWatcher {
    final EditProfileActivity activity;

    ProfileNameWatcher(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            GeoUtils.applyVisibility(activity.clearNameButton, View.GONE);
        } else {
            GeoUtils.applyVisibility(activity.clearNameButton, View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
