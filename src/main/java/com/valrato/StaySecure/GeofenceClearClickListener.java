/*
 * Handles clicks on the geofence screen's two clear buttons, choosing by view id. Each one empties
 * its text field, moves focus back to it, hides its own clear button and turns off sliding of the
 * panel. The two cases differ only in which field and button they act on, and clicks from any
 * other view are ignored.
 */
package com.valrato.StaySecure;

import android.view.View;

class GeofenceClearClickListener implements View.OnClickListener {
    final AddGeofenceActivity activity;

    GeofenceClearClickListener(AddGeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearSourceBtn:
                activity.sourceEdit.setText("");
                activity.sourceEdit.requestFocus();
                activity.setViewVisibility(activity.clearSourceButton, View.GONE);
                activity.slidingPanel.setSlidingEnabled(false);
                break;
            case R.id.clearDstBtn:
                activity.destinationEdit.setText("");
                activity.destinationEdit.requestFocus();
                activity.setViewVisibility(activity.clearDestinationButton, View.GONE);
                activity.slidingPanel.setSlidingEnabled(false);
                break;
            default:
                break;
        }
    }
}
