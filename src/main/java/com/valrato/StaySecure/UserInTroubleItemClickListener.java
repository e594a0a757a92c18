/*
 * Reacts only to the first list item (position 0). It dismisses the static fake power dialog,
 * calls clearScreenOff and opens FakeSwitchOffActivity, the same steps the countdown takes when it
 * runs out.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class UserInTroubleItemClickListener implements android.widget.AdapterView.OnItemClickListener {

final UserInTroubleActivity activity;
	
	UserInTroubleItemClickListener(UserInTroubleActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if(position==0){
		UserInTroubleActivity.fakePowerDialog.dismiss();
		activity.clearScreenOff();	
		Intent switchOffIntent=new Intent(activity,FakeSwitchOffActivity.class);
		activity.startActivity(switchOffIntent);
        }
		
	}
	
}
