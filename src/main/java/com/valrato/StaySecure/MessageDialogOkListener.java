/*
 * Handles the Ok button of the "Enter Your Message" dialog built in SettingsFragment. It keeps
 * that dialog's EditText, and onClick reads the typed text from it when Ok is pressed.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.widget.EditText;

class MessageDialogOkListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;
    private final EditText messageInput;

    MessageDialogOkListener(SettingsFragment settingsFragment, EditText messageInput)
    {
        this.settingsFragment = settingsFragment;
        this.messageInput = messageInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        messageInput.getText().toString();
    }
}
