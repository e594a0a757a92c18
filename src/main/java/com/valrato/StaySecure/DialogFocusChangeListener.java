/*
 * When the watched view gains focus, sets the AlertDialog window's soft input mode so the keyboard
 * is always shown; losing focus changes nothing.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class DialogFocusChangeListener implements View.OnFocusChangeListener {
    final AddGeofenceActivity activity;
    private final AlertDialog dialog;


    DialogFocusChangeListener(AddGeofenceActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View edit, boolean hasfocus) {
        if (hasfocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
