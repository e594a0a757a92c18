/*
 * Once the AlertDialog is on screen, gives its positive button a FenceNameClickListener and its
 * negative button a DismissClickListener, passing along the dialog and its EditText.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AddGeofenceActivity activity;
    private final AlertDialog dialog;
    private final EditText text;

    DialogShowListener(AddGeofenceActivity activity, AlertDialog dialog, EditText text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons are looked up in onShow because the dialog must be shown before getButton
        // returns them. Setting click listeners directly on the buttons replaces the dialog's own
        // handling, so a click no longer dismisses the dialog by itself.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new FenceNameClickListener(this, text, dialog));
        negativeButton.setOnClickListener(new DismissClickListener(this, dialog));
    }
}
