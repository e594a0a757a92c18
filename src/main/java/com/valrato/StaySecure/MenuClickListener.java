/*
 * Routes clicks on the rate, share and feedback views to the matching MainActivity methods by view
 * id. Other ids are ignored.
 */
package com.valrato.StaySecure;

import android.view.View;

class MenuClickListener implements View.OnClickListener{

	final MainActivity mainActivity;

	MenuClickListener(MainActivity mainActivity)
	{
		this.mainActivity=mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.rateUs:
			mainActivity.rateUs();
			break;
		case R.id.share:
			mainActivity.shareApp();
			break;
		case R.id.feedback:
			mainActivity.sendFeedback();
			break;
		default:
			break;
		}
		
		}
}
