/*
 * Click handler for the first button of AlertDialogManager's dialog: a label containing Settings
 * opens system settings through the manager's stored context and dismisses the dialog; other
 * labels do nothing.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (buttonLabel.contains("Settings")) {
			Intent intent=new Intent(Settings.ACTION_SETTINGS);
			manager.context.startActivity(intent);
			dialog.dismiss();
		}
	}

	final AlertDialogManager manager;
	private final String buttonLabel;
	
	
	SettingsDialogClickListener(AlertDialogManager manager, String label) {
		this.manager = manager;
		buttonLabel = label;
	}
}
