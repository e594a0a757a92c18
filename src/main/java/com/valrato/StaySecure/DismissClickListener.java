/*
 * Closes the given AlertDialog when the clicked view is tapped; the stored DialogShowListener is
 * kept in a field, but the click handler itself does not use it.
 */
package com.valrato.StaySecure;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
        final DialogShowListener dialogListener;
        private final android.app.AlertDialog nameDialog;

        DismissClickListener(DialogShowListener listener, android.app.AlertDialog dialog) {
            dialogListener = listener;
            nameDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            nameDialog.dismiss();
        }
    }
