/*
 * Records screen state under the "screenOff" key of the "screenOnOff" preferences. The screen-on
 * and screen-off actions both store true, and only the user-present action, sent when the device
 * is unlocked, stores false. Each write is logged and committed synchronously. The three checks
 * are separate ifs, so an action that matches none of them writes nothing.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PowerBtnPressedReceiver extends BroadcastReceiver {
	private static String logTag="PowerBtnPressedReceiver";
	Context context;

	public PowerBtnPressedReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		SharedPreferences prefs=context.getSharedPreferences("screenOnOff", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			Logger.logDebug(logTag, "Screen On");
			editor.putBoolean("screenOff",true);
			editor.commit();
			
		}
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			Logger.logDebug(logTag, "Screen Off");
			editor.putBoolean("screenOff", true);
			editor.commit();
			
		}
		if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
		{
			Logger.logDebug(logTag, "User Present");
			editor.putBoolean("screenOff", false);
			editor.commit();
		    
		}
	}
	
}
