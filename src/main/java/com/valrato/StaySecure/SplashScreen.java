/*
 * Chooses the screen the user lands on at launch from flags in the userInfo and geofencePref
 * preferences, and shows the splash layout only when none applies. Before routing it restarts the
 * power-button activation service when that feature is on, and it clears notification 100 and the
 * needsToRegister flag. The checks run in priority order: user in trouble, user is participant,
 * geofence enabled, stored GcmRegID, and otherwise SplashThread takes over from the splash layout.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SplashScreen extends Activity{
	
	SharedPreferences geofencePrefs;
	SharedPreferences userPrefs;
	public boolean firstRun = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		geofencePrefs = getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
		
		if (userPrefs.getBoolean("powerActivationOn", false)) {
			 try {
	                // Stops and then starts the service, so it is started again whether or not it
	                // was already running; a failed stop is only printed.
	                stopService(new Intent(SplashScreen.this,
	                    PowerBtnPressedServiceForActivation.class));
	               } catch (Exception e) {
	                e.printStackTrace();
	               }
	              startService(new Intent(SplashScreen.this,
	                      PowerBtnPressedServiceForActivation.class));
		}
		
		 try {
	       NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	       nm.cancel(100);
	       SharedPreferences.Editor ed = userPrefs.edit();
	   	   ed.remove("needsToRegister");
	   	   ed.commit();
	      } catch (Exception e) {
	       e.printStackTrace();
	      }
		
		if (userPrefs.getBoolean("userInTrouble", false))
		{
			Intent i = new Intent(SplashScreen.this,
					UserInTroubleActivity.class);

			// CLEAR_TASK with NEW_TASK makes the target the only activity in a new task, so Back
			// cannot return here; finish() ends the splash and the zero transitions skip the
			// animation.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}
		
		else if (userPrefs.getBoolean("userIsParticipant", false))
		{
			Intent i = new Intent(SplashScreen.this,
					UserIsParticipantActivity.class);

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}
		
		else if (geofencePrefs.getBoolean("isGeofenceEnabled", false)){
			// The fence name goes out as geofenceName, or "Not available" when none is stored.
			String currentFence = geofencePrefs.getString("currentFence", "Not available");
			Intent i = new Intent(SplashScreen.this,
					EditGeofenceActivity.class);
			i.putExtra("geofenceName", currentFence);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}

		else if(userPrefs.getString("GcmRegID", null)!=null)
		{
			Intent i = new Intent(SplashScreen.this,
    				MainActivity.class);
			
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
    		startActivity(i);
    		overridePendingTransition(0, 0);
    		finish();
		}
		else
		{
		setContentView(R.layout.activity_splash_screen);
		getActionBar().hide();
		new SplashThread(SplashScreen.this).start();
		}
	}		
}
