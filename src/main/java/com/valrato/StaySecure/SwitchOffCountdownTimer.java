/*
 * Countdown that watches the static UserInTroubleActivity.fakePowerDialog. If the dialog closes
 * early, a tick cancels the countdown; if it is still open at the end, it is dismissed and
 * FakeSwitchOffActivity starts.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.os.CountDownTimer;

class SwitchOffCountdownTimer extends CountDownTimer{
	final UserInTroubleActivity activity;
	SwitchOffCountdownTimer(UserInTroubleActivity activity, long millisInFuture, long countDownInterval){
		super(millisInFuture,countDownInterval);
		this.activity=activity;
	}
	@Override
	public void onFinish() {
		if(UserInTroubleActivity.fakePowerDialog.isShowing()){
			UserInTroubleActivity.fakePowerDialog.dismiss();
			activity.clearScreenOff();	
			Intent switchOffIntent=new Intent(activity,FakeSwitchOffActivity.class);
			activity.startActivity(switchOffIntent);
			   UserInTroubleActivity.screenOffTimer=null;	
		}
		
	}
	@Override
	public void onTick(long millisUntilFinished){
		if(!UserInTroubleActivity.fakePowerDialog.isShowing()){
			// Cancels through the static screenOffTimer, so that field must point at this timer
			// while it runs.
			UserInTroubleActivity.screenOffTimer.cancel();
			activity.clearScreenOff();	
			
		
		}
	}
}
