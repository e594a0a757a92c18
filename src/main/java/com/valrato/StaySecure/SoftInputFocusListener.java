/*
 * Focus listener that, whenever a view gains focus, makes the activity's save dialog keep the soft
 * keyboard visible; losing focus changes nothing.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {

    SoftInputFocusListener(AddGeofenceActivityNew activity){
        this.activity = activity;
    }

    final AddGeofenceActivityNew activity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.saveDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
