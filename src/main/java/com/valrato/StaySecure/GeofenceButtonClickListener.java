package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

//Button Listener class
    /**
     * A Class that holds onClick method for the source and destination card and also open the source card for input
     */
    class GeofenceButtonClickListener implements View.OnClickListener {
        final AddGeofenceActivityNew activity;

        GeofenceButtonClickListener(AddGeofenceActivityNew activity) {
            this.activity = activity;
        }

        /**
         * One listener serves several views and dispatches on the clicked view's id. Each id
         * matches at most one branch.
         */
        @Override
        public void onClick(View v) {

            //Open the source and destination text and fetch new locations or place
            //put a flag on which fields should be filled, start the result activity as well the flag to know what to fill
            if(v.getId() == R.id.srcTextView) {
                //Start the FetchSourceAndDestination activity
                Intent intent = new Intent(activity.getApplicationContext(), FetchSourceAndDestinationActivity.class);

                //Add extras (Key, value)
                intent.putExtra("isSource", true);
                // Request code 100 marks a source request and 101 a destination request when the
                // result comes back. The isSource extra tells the started screen the same thing.
                intent.addFlags(100); //Add a flag

                //start the activity
                activity.startActivityForResult(intent, 100); //Request code

                // The transition override must come right after starting the activity to apply to
                // that launch.
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main );
            }

            if(v.getId() == R.id.dstTextView) {

                //Start the FetchSourceAndDestination activity
                Intent intent = new Intent(activity.getApplicationContext(), FetchSourceAndDestinationActivity.class);

                //Add extras (Key, value)
                intent.putExtra("isSource", false);
                intent.addFlags(101);
                //start the activity
                activity.startActivityForResult(intent, 101); //Request code

                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main );
            }


            if(v.getId() == R.id.clearAllBtn) {
                //Clear the destination field
                //zoom out map

                if (null != activity.currentLocation && null != activity.sourceLatLng) {

                    // The camera moves to the source at zoom 13 only when both the current
                    // location and the source coordinates are known. Otherwise it stays where it
                    // is.
                    activity.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(activity.sourceLatLng, 13));

                    activity.map.clear();

                }
                activity.animating = false;

                //Groom the places cards
                activity.sourceTextView.setText("My current location");
                // Restores the default labels of both place cards before switching to the edit
                // view.
                activity.destinationTextView.setText("Choose destination...");
                activity.animateToEditView();
            }

            if(v.getId() == R.id.SaveBtn) {
                activity.showSaveDialog();

            }

            if(v.getId() == R.id.OkSaveBtn) {

                activity.saveGeofence();
            }

            if(v.getId() == R.id.cancelSaveBtn) {

                activity.saveDialog.dismiss();

            }

            if(v.getId() == R.id.editGeofenceLL) {
                // Set so the next route-spinner selection skips redrawing the path. The
                // item-selected listener clears it again.
                activity.pathDrawn = true;
                activity.animateToEditView();
            }
        }
    }
