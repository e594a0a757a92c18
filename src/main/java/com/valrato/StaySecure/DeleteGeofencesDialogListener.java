package com.valrato.StaySecure;

import android.content.DialogInterface;

/**
 * Tries the delete. On any exception it shows a message and finishes the activity. The dialog is
 * dismissed either way.
 */
class DeleteGeofencesDialogListener implements DialogInterface.OnClickListener {
    final EditGeofenceActivity activity;

    DeleteGeofencesDialogListener(EditGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.deleteGeofence();
        } catch (Exception e) {
            e.printStackTrace();
            de.keyboardsurfer.android.widget.crouton.Style config = new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();
            de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, "Error deleting geofences, please try later.", config).show();
            e.printStackTrace();
            activity.finish();
        }
        dialog.dismiss();
    }
}
