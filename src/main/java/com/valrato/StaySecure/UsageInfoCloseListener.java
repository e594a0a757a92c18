/*
 * Click handler that closes the held UsageInfoDialog by calling its finish method.
 */
package com.valrato.StaySecure;

import android.view.View;

class UsageInfoCloseListener implements android.view.View.OnClickListener {

	final UsageInfoDialog dialog;
	
	UsageInfoCloseListener(UsageInfoDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.finish();

	}

}
