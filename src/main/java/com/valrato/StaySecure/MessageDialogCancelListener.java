/*
 * Handles the Cancel button of the settings message dialog. onClick does nothing, so the dialog
 * simply closes by the AlertDialog default.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class MessageDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;

    MessageDialogCancelListener(SettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
