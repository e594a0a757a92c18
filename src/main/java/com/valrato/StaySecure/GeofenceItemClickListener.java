/*
 * Applies a tapped address suggestion to AddGeofenceActivity. The item is fetched through the
 * wrapped adapter of activity.listAdapter and must be a HashMap of strings.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Passes the chosen suggestion's "description" to the activity, with a flag saying whether
 * sourceEdit had focus.
 */
class GeofenceItemClickListener implements AdapterView.OnItemClickListener {
    final AddGeofenceActivity activity;

    GeofenceItemClickListener(AddGeofenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<String, String> hm = (HashMap<String, String>) activity.listAdapter.getAdapter().
                    getItem(position);
            // A suggestion without a "description" key yields null, which is passed on to
            // applyAddress unchanged.
            String addressname = hm.get("description");

            if (activity.sourceEdit.hasFocus())
                activity.applyAddress(addressname, true);
            else
                activity.applyAddress(addressname, false);
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(activity.context, "Please enter your source", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
