/*
 * Handles a route chosen from the activity's spinner. It records the position in both the instance
 * field and the static index, and draws that route unless the pathDrawn flag asks for one redraw
 * to be skipped.
 */
package com.valrato.StaySecure;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class GeofenceItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddGeofenceActivityNew activity;

    GeofenceItemSelectedListener(AddGeofenceActivityNew activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i(AddGeofenceActivityNew.TAG, "itemSelectedListener");

        activity.selectedRoutePosition = position;

        AddGeofenceActivityNew.selectedRouteIndex = position;
        activity.routeSpinner.setSelection(AddGeofenceActivityNew.selectedRouteIndex);

        //Check if polyline exist
        if (!activity.pathDrawn) {

            try {
                activity.drawRoute(position);

            } catch (NullPointerException npe) {

                Log.e(AddGeofenceActivityNew.TAG, "NullPointerException occured while executing getDirections()");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The flag is reset after each selection, so only one event is skipped and later choices
        // redraw again.
        activity.pathDrawn = false;

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
