/*
 * Click handler for the profile screen that dispatches on view id. The location button connects
 * the activity's location client if it is not already connected, and the clear button empties the
 * name field. Other view ids are ignored.
 */
package com.valrato.StaySecure;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    ProfileClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationBtn:
                // connect() is only called when isConnected() returns false.
                if (!activity.locationClient.isConnected()) {
                    activity.locationClient.connect();
                }
                break;
            case R.id.clearNameImgBtnEditProfile:
                activity.nameEdit.setText("");
                break;
        }
    }
}
