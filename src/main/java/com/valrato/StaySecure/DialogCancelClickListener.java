/*
 * Handles a dialog button by cancelling the AlertDialog it was constructed with, whichever button
 * or dialog interface triggered it; the activity reference is only stored.
 */
package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final TrackMeActivity activity;
    private final AlertDialog dialog;

    DialogCancelClickListener(TrackMeActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.cancel();
    }
}
