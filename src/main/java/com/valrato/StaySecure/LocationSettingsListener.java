/*
 * Dialog button handler that opens the system location source settings screen, launched with
 * startActivityForResult and request code 1 so the result comes back to the activity.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final VictimTracMeActivity activity;

    LocationSettingsListener(VictimTracMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }
}
