/*
 * Dialog button handler that only dismisses the dialog; the stored activity is kept but onClick
 * does not use it.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EditGeofenceActivity activity;

    DismissDialogListener(EditGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
