/*
 * A dialog button click handler that only dismisses the dialog it receives, whatever button index
 * is passed.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final AlertDialogManager host;

    DialogDismissListener(AlertDialogManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
