/*
 * Opens UsageInfoDialog from the hosting activity when the info layout is tapped; onCreateView
 * disables that layout while no contacts exist.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class UsageInfoClickListener implements View.OnClickListener {
    final TrackMeFragment fragment;

    UsageInfoClickListener(TrackMeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), UsageInfoDialog.class);
        fragment.getActivity().startActivity(intent);
    }
}
