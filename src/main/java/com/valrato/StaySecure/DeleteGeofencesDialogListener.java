package com.valrato.StaySecure;

import android.content.DialogInterface;

/**
 * Tries the delete. On any exception it shows a message and calls finishRequest. The dialog is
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
            a.a.a.a.a.i config = new a.a.a.a.a.k().a();
            a.a.a.a.a.d.a(activity, "Error deleting geofences, please try later.", config).b();
            e.printStackTrace();
            activity.finishRequest();
        }
        dialog.dismiss();
    }
}
