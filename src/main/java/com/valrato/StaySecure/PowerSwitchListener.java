/*
 * Keeps the power-button activation service in step with its settings switch. Turning the switch
 * on commits "powerActivationOn" as true, stops any running PowerBtnPressedServiceForActivation
 * and starts it again. Turning it off commits false and only stops the service, and each branch
 * ends with a snackbar.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class PowerSwitchListener implements OnCheckedChangeListener {
	final SettingsAdapter adapter;
	PowerSwitchListener(SettingsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			SharedPreferences.Editor editor = adapter.userPrefs.edit();
			editor.putBoolean("powerActivationOn", true);
			editor.commit();
			// Stopping first means an already running service is restarted fresh. A failure here
			// is printed, and the start below still runs.
			try {
				Intent powerServiceForActivation = new Intent(
						adapter.context,
						PowerBtnPressedServiceForActivation.class);
				adapter.context.stopService(powerServiceForActivation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent powerServiceForActivation = new Intent(adapter.context,
					PowerBtnPressedServiceForActivation.class);
			adapter.context.startService(powerServiceForActivation);
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity).text("Enabled"));
		} else {
			SharedPreferences.Editor editor = adapter.userPrefs.edit();
			editor.putBoolean("powerActivationOn", false);
			editor.commit();
			try {
				Intent powerServiceForActivation = new Intent(
						adapter.context,
						PowerBtnPressedServiceForActivation.class);
				adapter.context.stopService(powerServiceForActivation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity).text("Disabled"));
		}
	}
}
