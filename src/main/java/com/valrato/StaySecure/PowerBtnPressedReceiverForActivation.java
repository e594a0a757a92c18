/*
 * Counts screen on and off broadcasts, as caused by repeated power button presses, and opens
 * CounterActivity on the fourth one. pressCount is static, so all instances share one count. The
 * first event of a sequence starts a PowerButtonTimer of six seconds with one-second ticks. The
 * launch also needs "powerActivationOn" true, "activityStarted" false and "userInTrouble" false in
 * "userInfo". It then sets "activityStarted", so a second sequence cannot launch again until that
 * key is cleared elsewhere.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Vibrator;

public class PowerBtnPressedReceiverForActivation extends BroadcastReceiver {
	CountDownTimer countdownTimer;
	SharedPreferences userPrefs;
	static int pressCount=1;
	private static String logTag="PowerBtnPressedReceiverForActivation";
	Context context;

	public PowerBtnPressedReceiverForActivation() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		userPrefs=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		//starting the counter activity if activation button is pressed four times at a stretch...										
		Logger.logInfo("Power Receiver", "Counter Value before increamenting is: " + pressCount);
		// The count is tested before this broadcast is counted. Starting from 1, three events
		// raise it to 4, and the fourth event fires here; it resets the count to 0, and the
		// increment below leaves 1, ready for a new sequence.
		if(pressCount == 4 && !userPrefs.getBoolean("activityStarted", false) && userPrefs.getBoolean("powerActivationOn", false) && !userPrefs.getBoolean("userInTrouble", false))
		{
			//cancel the running timer
			countdownTimer.cancel();
			pressCount=0;
			Logger.logInfo("Power Receiver", "Counter Value is 4 setting to zero");
			Logger.logInfo("Power Receiver", "Counter Value is: " + pressCount);
			SharedPreferences.Editor editor=userPrefs.edit();
			editor.putBoolean("activityStarted", true);
			editor.commit();
			//vibrating while starting the Activity
			Vibrator vib=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 2000 ms, giving feedback even with the screen off.
			vib.vibrate(2000);
			
			Intent counterIntent=new Intent(context, CounterActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			counterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(counterIntent);
		}
		else if(pressCount == 4)
			pressCount=0;
	
		
				
		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			Logger.logDebug(logTag, "Screen On");
			// The timer starts only on the first event of a sequence.
			if(pressCount==1)
			{
				//starting timer if pressCount=1
				Logger.logInfo("Power Receiver", "Counter Value is 0. Starting CountDownTimer");
				Logger.logInfo("Power Receiver", "Counter Value is: " + pressCount);
				startCountdown(context);
			}
			// This guard keeps the count from going past 4.
			if(pressCount!=4)
				pressCount++;
		}
		
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			Logger.logDebug(logTag, "Screen Off");
			if(pressCount==1)
			{
				//starting timer if pressCount=1
				Logger.logInfo("Power Receiver", "Counter Value is 0. Starting CountDownTimer");
				Logger.logInfo("Power Receiver", "Counter Value is: " + pressCount);
				startCountdown(context);
			}
			if(pressCount!=4)
				pressCount++;
		}
		Logger.logInfo("Power Receiver", "Counter Value after increamenting is: " + pressCount);
	}
	
	/**
	 * Each call replaces the countdownTimer field with a new timer of 6000 ms total and 1000 ms
	 * ticks.
	 */
	private void startCountdown(Context ctx) {
		countdownTimer=new PowerButtonTimer(this,6000L,1000L);
		countdownTimer.start();
		
	}

}
