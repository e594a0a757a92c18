/*
 * Resolves EditProfileActivity's location to "Locality, Country" off the UI thread and writes it
 * to the profile's location text. The progress bar is shown before the lookup and hidden only when
 * an address was found; otherwise FallbackGeocodeTask takes over with this task.
 */
package com.valrato.StaySecure;

import android.location.Address;
import android.os.AsyncTask;
import android.view.View;

import java.util.List;

/**
 * Looks up one address for activity.location. A null location or a failed lookup leads to
 * FallbackGeocodeTask.
 */
class ProfileReverseGeocodeTask extends AsyncTask<Void, Void, List<Address>> {
    final EditProfileActivity activity;

    ProfileReverseGeocodeTask(EditProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        List<Address> addresses = null;
        // Returns null when there is no location or the lookup throws. The list is also stored in
        // activity.addresses.
        if (activity.location != null) {
            try {
                // At most one result is asked for, so index 0 is the only address used.
                activity.addresses = activity.geocoder.getFromLocation(activity.location.getLatitude(),
                        activity.location.getLongitude(), 1);
                addresses = activity.addresses;
            } catch (Exception ignored) {
            }
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        showAddress(addresses);
    }

    /**
     * Reads activity.addresses, which is the same list that doInBackground returned.
     */
    protected void showAddress(List<Address> addresses) {
        // The base AsyncTask method does nothing, so this call has no effect on the result.
        super.onPostExecute(addresses);

        if (addresses != null && !addresses.isEmpty()) {
            activity.progressBar.setVisibility(View.GONE);
            // Example: locality "Pune" and country "India" give "Pune, India"; a null locality
            // gives "null, India".
            activity.savedAddress = activity.addresses.get(0).getLocality();
            activity.savedAddress += (", " + activity.addresses.get(0).getCountryName());
            activity.locationText.setText(activity.savedAddress);
        } else {
            // The progress bar stays visible until the fallback task finishes.
            new FallbackGeocodeTask(this).execute();
        }
    }
}
