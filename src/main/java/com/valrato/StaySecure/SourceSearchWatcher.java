/*
 * Watches the source search field. Each text change shows or hides the clear button depending on
 * whether the text is empty, and passes the current text to placesHelper.update. The before and
 * after callbacks do nothing.
 */
package com.valrato.StaySecure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valrato.StaySecure.geo.GeoUtils;

class SourceSearchWatcher implements TextWatcher {
    final FetchSourceAndDestinationActivity activity;

    SourceSearchWatcher(FetchSourceAndDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            GeoUtils.applyVisibility(activity.clearButton, View.GONE);
        } else {
            GeoUtils.applyVisibility(activity.clearButton, View.VISIBLE);
        }

        // update runs even when the text is empty, so clearing the field still reaches the helper.
        activity.placesHelper.update(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
