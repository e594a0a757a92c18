/*
 * Click handler that sets the activity's gender to 0 and swaps the two images so male shows as
 * selected and female as unselected.
 */
package com.valrato.StaySecure;

import android.view.View;

class MaleSelectListener implements View.OnClickListener {
    final EditProfileActivity activity;

    MaleSelectListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gender = 0;
        activity.maleImage.setImageResource(R.drawable.ic_selected_male);
        activity.femaleImage.setImageResource(R.drawable.ic_unselected_female);
    }
}
