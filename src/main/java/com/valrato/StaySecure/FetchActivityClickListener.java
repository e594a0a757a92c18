/*
 * One click handler shared by several views of the location picker. It dispatches on view id to
 * confirm the map centre, close or open the map search panel, clear the source field, or return
 * the current selected location.
 */
package com.valrato.StaySecure;

import android.view.View;

class FetchActivityClickListener implements View.OnClickListener {
    final FetchSourceAndDestinationActivity activity;

    FetchActivityClickListener(FetchSourceAndDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OkOnMapBtn:
                activity.returnMapCentre();
                break;
            case R.id.CancelOnMapBtn:
                activity.hideSearchPanel();
                break;
            case R.id.chooseonMapLL:
                KeyboardUtils.hideKeyboard(activity.getApplicationContext(), activity.sourceAutoComplete.getWindowToken());
                activity.showSearchPanel();
                break;
            case R.id.clearSrcBtn:
                activity.sourceAutoComplete.setText("");
                // Setting empty text also reaches SourceSearchWatcher, which hides the same
                // button, so hiding it here as well does not depend on that watcher.
                activity.clearButton.setVisibility(View.GONE);
                break;
            case R.id.mcurrentLocationLL:
                activity.returnSelectedLocation(activity.selectedLatLng);
                break;
        }
    }
}
