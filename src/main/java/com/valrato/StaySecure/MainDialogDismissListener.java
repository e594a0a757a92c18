/*
 * A dialog button listener that closes whatever dialog it is attached to and leaves MainActivity
 * untouched.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;

class MainDialogDismissListener implements DialogInterface.OnClickListener{

final MainActivity mainActivity;

MainDialogDismissListener(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
}
	/**
	 * Only dismisses the dialog; mainActivity is kept but not used.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

	
}
