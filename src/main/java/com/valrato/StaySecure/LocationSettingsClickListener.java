/*
 * Dialog button handler that opens the system location-source settings screen. It starts it for a
 * result with request code 1, so the result returns to MainActivity's onActivityResult.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

final MainActivity mainActivity;

LocationSettingsClickListener(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
}
@Override
public void onClick(DialogInterface dialog, int which) {
	Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	mainActivity.startActivityForResult(viewIntent, 1);
}
}
