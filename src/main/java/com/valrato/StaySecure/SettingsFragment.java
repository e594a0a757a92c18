/*
 * Shows the settings screen. onCreateView inflates the layout, loads the userInfo preferences that
 * FeatureTourClickListener edits, fills the list from SettingsAdapter and wires the row and
 * feature-tour clicks. onResume and onActivityResult keep SettingsAdapter's static fsoSwitch in
 * step with whether the device admin is active, so both rely on the statics SettingsAdapter holds.
 * Tapping the first row opens a dialog with a text field and Ok and Cancel buttons.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class SettingsFragment extends Fragment implements
        AdapterView.OnItemClickListener
{
    private ListView settingsList;

    private SettingsAdapter settingsAdapter;

    private RelativeLayout settingsRoot;

    private LinearLayout featureTourLayout;

    /**
     * Package-visible so FeatureTourClickListener can edit it; it stays null until onCreateView
     * runs.
     */
    SharedPreferences userInfoPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState)
    {
        View settingsView = inflater.inflate(
                R.layout.fragment_settings, container, false);

        userInfoPrefs = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        settingsRoot = (RelativeLayout) settingsView
                .findViewById(R.id.settings_root);
        settingsList = (ListView) settingsView
                .findViewById(R.id.settings_listView);

        settingsAdapter = new SettingsAdapter(getActivity(), getActivity());
        settingsList.setAdapter(settingsAdapter);

        settingsList.setOnItemClickListener(this);

        featureTourLayout = (LinearLayout) settingsView.findViewById(R.id.featureTourLay);

        featureTourLayout.setOnClickListener(new FeatureTourClickListener(this));

        return settingsView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        try {
            // When devicePolicyManager is null, the switch keeps whatever state it already has.
            if (SettingsAdapter.devicePolicyManager != null) {

                if (SettingsAdapter.devicePolicyManager
                        .isAdminActive(SettingsAdapter.adminComponent)) {
                    SettingsAdapter.fsoSwitch.setChecked(true);
                } else {
                    SettingsAdapter.fsoSwitch.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id)
    {
        // Only position 0 opens a dialog; taps on other rows do nothing.
        if (position == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            builder.setTitle("Enter Your Message");

            final EditText messageInput = new EditText(getActivity());
            builder.setView(messageInput);

            builder.setPositiveButton("Ok", new MessageDialogOkListener(this, messageInput));
            builder.setNegativeButton("Cancel", new MessageDialogCancelListener(this));
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // This method only answers request code 111. RESULT_OK checks the switch, and any other
        // result, including the user backing out, unchecks it.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                SettingsAdapter.fsoSwitch.setChecked(true);
            } else {
                SettingsAdapter.fsoSwitch.setChecked(false);
            }
        }
    }
}
