/*
 * Builds a place name in the background by calling the activity's formatLocation and storing it in
 * savedAddress. Back on the UI thread it hides the progress bar and shows that address in
 * locationText. A null name skips the UI update entirely and leaves the progress bar as it was.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

class FallbackGeocodeTask extends AsyncTask<Void, Void, String> {
    final ProfileReverseGeocodeTask reverseTask;

    FallbackGeocodeTask(ProfileReverseGeocodeTask profileTask) {
        super();
        this.reverseTask = profileTask;
    }

    @Override
    protected String doInBackground(Void... params) {
        reverseTask.activity.savedAddress = reverseTask.activity.formatLocation();
        return reverseTask.activity.savedAddress;
    }

    @Override
    protected void onPostExecute(String result) {
        showLocationName(result);
    }

    protected void showLocationName(String name) {
        super.onPostExecute(name);

        if (name != null) {
            try {
                reverseTask.activity.progressBar.setVisibility(View.GONE);
                // Splitting with limit 2 gives at most two parts, so "A, B, C" becomes "A" and "
                // B, C", rejoined as "A,  B, C". Text with no comma leaves only one part, so index
                // 1 throws and the catch shows the network snackbar.
                String[] addressComponents = reverseTask.activity.savedAddress.split(",", 2);
                reverseTask.activity.savedAddress = addressComponents[0];
                reverseTask.activity.savedAddress = reverseTask.activity.savedAddress + ", " + addressComponents[1];
                reverseTask.activity.locationText.setText(reverseTask.activity.savedAddress);
            } catch (Exception e) {
                com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with((Context) reverseTask.activity).text("Network unavailable, Please try again later."));
            }
        }
    }
}
