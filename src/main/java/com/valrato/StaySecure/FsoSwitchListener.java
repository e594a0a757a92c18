/*
 * Turns the app's device-admin grant on or off from a settings switch. Checking it asks the user
 * to grant admin rights, and unchecking it revokes them at once.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/*--Listeners--*/
@SuppressLint("NewApi")
class FsoSwitchListener implements OnCheckedChangeListener{
	final SettingsAdapter adapter;
	FsoSwitchListener(SettingsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Launch the activity to have the user enable our admin.
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			// adminComponent and devicePolicyManager are static fields set by the latest
			// SettingsAdapter constructor, so one must have been built first.
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					SettingsAdapter.adminComponent);
			// The result returns to the activity's onActivityResult under request code 111, and
			// adapter.context must be an Activity for the casts below.
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					"These permissions are required for this feature to work properly");
			((Activity) adapter.context).startActivityForResult(intent,
					111);
			((Activity) adapter.context).overridePendingTransition(R.anim.open_next,
					R.anim.close_main);
		} else {
			// Remove admin
			SettingsAdapter.devicePolicyManager
					.removeActiveAdmin(SettingsAdapter.adminComponent);
		}
	}
}
