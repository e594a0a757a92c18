/*
 * Handles a tap on the settings screen's feature-tour row. It stores featureTour = true in the
 * fragment's userInfo preferences with a synchronous commit, then opens ViewPagerDialogActivity.
 * It depends on SettingsFragment.onCreateView having assigned userInfoPrefs, which that method
 * does before attaching this listener.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

class FeatureTourClickListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    FeatureTourClickListener(SettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }



          @Override
        public void onClick(View view) {
            Log.d("Test","onclick-FeatureTour");
            SharedPreferences.Editor prefs = settingsFragment.userInfoPrefs.edit();

            prefs.putBoolean("featureTour", true);
            prefs.commit();

            Intent i = new Intent(settingsFragment.getActivity(),ViewPagerDialogActivity.class);
            settingsFragment.startActivity(i);
            }
      }
