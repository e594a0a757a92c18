/*
 * Closes the ViewPagerDialogActivity when the view this is attached to is clicked, by calling
 * finish on it.
 */
package com.valrato.StaySecure;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final ViewPagerDialogActivity activity;

    DialogCloseClickListener(ViewPagerDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();


    }
}
