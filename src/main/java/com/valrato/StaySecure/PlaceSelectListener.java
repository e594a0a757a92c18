/*
 * Handles a tap on an autocomplete suggestion. It reads the item's description from placesHelper,
 * returns it as RESULT_OK under a key chosen by the activity's requestCode, then finishes with the
 * custom transition. requestCode 100 uses the isSource extra and 101 uses isDestination; any other
 * code returns nothing and leaves the screen open.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PlaceSelectListener implements AdapterView.OnItemClickListener {
    final FetchSourceAndDestinationActivity activity;

    PlaceSelectListener(FetchSourceAndDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            String selectedPlace = activity.placesHelper.getItem
                    (position).get("description");
            Intent i = new Intent();
            if (activity.requestCode == 100) {
                // For source
                i.putExtra("isSource", selectedPlace);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
                activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
            } else if (activity.requestCode == 101) {
                // For destination
                i.putExtra("isDestination", selectedPlace);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
                activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
            }
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException from the lookup shows a prompt to enter the source,
            // while any other exception shows a generic error; in both cases the screen stays
            // open.
            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity.getApplicationContext()).text("Please enter your source"), activity);
        } catch (Exception e) {
            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity.getApplicationContext()).text("Error occured!!"), activity);
        }
    }
}
