/*
 * Persists the auto-receive setting each time its switch is toggled, writing the boolean
 * "autoReceive" that SettingsAdapter reads back when it binds the row. It confirms the change with
 * an Enabled or Disabled snackbar.
 */
package com.valrato.StaySecure;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class AutoReceiveSwitchListener implements OnCheckedChangeListener {
	final SettingsAdapter adapter;
	AutoReceiveSwitchListener(SettingsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// commit writes synchronously, so the value is stored before the snackbar appears.
			SharedPreferences.Editor editor = adapter.userPrefs.edit();
			editor.putBoolean("autoReceive", true);
			editor.commit();
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity).text("Enabled"));
		} else {
			SharedPreferences.Editor editor = adapter.userPrefs.edit();
			editor.putBoolean("autoReceive", false);
			editor.commit();
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity).text("Disabled"));
		}
	}
}
