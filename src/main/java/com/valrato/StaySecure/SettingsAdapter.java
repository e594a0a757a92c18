/*
 * Backs a settings list of exactly three rows: 0 for power-button activation, 1 for device-admin
 * activation and 2 for auto-receive. getView inflates a fresh row, sets its switch from stored
 * state and then attaches the matching listener, which writes changes back. The constructor sets
 * the static devicePolicyManager and adminComponent that FsoSwitchListener reads. The static
 * switch and text-view fields point at the most recently bound rows.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

class SettingsAdapter extends BaseAdapter {

	Context context;
	Activity activity;
	public static Switch fsoSwitch, autoReceiveSwitch, powerSwitch;
	public static TextView fsoTextView, powerTextView, autoReceiveTextView;
	SharedPreferences userPrefs;
	static DevicePolicyManager devicePolicyManager;
	/**
	 * adminComponent names MyAdminReceiver, and it is used both for isAdminActive and for the
	 * grant and removal requests.
	 */
	static ComponentName adminComponent;
	
	public SettingsAdapter(Context context, Activity activity) {
		userPrefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		this.context = context;
		devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(context, MyAdminReceiver.class);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is fixed at three. getItem returns null and getItemId returns 0 because rows
		// are built from the position alone.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, and rowView stays null for any position outside 0 to 2.
		View rowView = null;
		if (position == 1) {
			// for fso activation
			rowView = inflater.inflate(R.layout.settings_fso_custom_row, parent,
					false);
			fsoSwitch = (Switch) rowView.findViewById(R.id.fsoSwitch);
			fsoTextView = (TextView) rowView.findViewById(R.id.fsotextView1);
			// The checked state comes from the system rather than a preference, so it shows
			// whether admin is active right now.
			boolean admin = devicePolicyManager.isAdminActive(adminComponent);
			if (admin)
				fsoSwitch.setChecked(true);
			else
				fsoSwitch.setChecked(false);
			fsoSwitch.setOnCheckedChangeListener(new FsoSwitchListener(this));
		} else if (position == 0) {
			// for power button activation
			rowView = inflater.inflate(R.layout.settings_power_btn_custom_row,
					parent, false);
			powerSwitch = (Switch) rowView.findViewById(R.id.powerActivation);
			powerTextView = (TextView) rowView.findViewById(R.id.powertextView);
			// Binding this row also syncs the service: if the preference is on, the service is
			// stopped and restarted, and if it is off, the service is stopped. This repeats on
			// every redraw of the row.
			if (userPrefs.getBoolean("powerActivationOn", false)) {
				powerSwitch.setChecked(true);
				try {
					Intent powerServiceForActivation = new Intent(context,
							PowerBtnPressedServiceForActivation.class);
					context.stopService(powerServiceForActivation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent powerServiceForActivation = new Intent(context,
						PowerBtnPressedServiceForActivation.class);
				context.startService(powerServiceForActivation);
			} else {
				powerSwitch.setChecked(false);
				try {
					Intent powerServiceForActivation = new Intent(context,
							PowerBtnPressedServiceForActivation.class);
					context.stopService(powerServiceForActivation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The listener is attached after setChecked, so restoring the saved state does not
			// fire PowerSwitchListener.
			powerSwitch.setOnCheckedChangeListener(new PowerSwitchListener(this));
		} else if (position == 2) {
			// for auto receive functionality
			rowView = inflater.inflate(R.layout.settings_auto_receive_custom_row,parent, false);
			autoReceiveSwitch = (Switch) rowView.findViewById(R.id.autoReceive);
			autoReceiveSwitch = (Switch) rowView.findViewById(R.id.autoReceive);
			if (userPrefs.getBoolean("autoReceive", false))
				autoReceiveSwitch.setChecked(true);
			else
				autoReceiveSwitch.setChecked(false);
			autoReceiveTextView = (TextView) rowView.findViewById(R.id.autoReceiveTv);
			autoReceiveSwitch.setOnCheckedChangeListener(new AutoReceiveSwitchListener(this));
		}
		return rowView;
	}
}
