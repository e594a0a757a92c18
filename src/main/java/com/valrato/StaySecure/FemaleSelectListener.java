/*
 * Click handler that sets the activity's gender to 1 and swaps the two images so female shows as
 * selected and male as unselected.
 */
package com.valrato.StaySecure;

import android.view.View;

class FemaleSelectListener implements View.OnClickListener {
    final EditProfileActivity activity;

    FemaleSelectListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gender = 1;
        activity.femaleImage.setImageResource(R.drawable.ic_selected_female);
        activity.maleImage.setImageResource(R.drawable.ic_unselected_male);
    }
}
