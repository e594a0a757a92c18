/*
 * Shows a dialog offering get help, stop the geofence service, or cancel, and one
 * GetHelpOrStopGeofenceClickListener given this activity handles all three views. onCreate opens
 * the geofence preferences before the dialog appears, since openGeofenceEditor reads them. The
 * static showNotification posts an ongoing notification whose tap reopens this screen, and the
 * screen finishes as soon as it is paused.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;


public class GetHelpOrStopGeofenceService extends Activity {

	SharedPreferences prefs;
	AlertDialog dialog;
	/**
	 * The listener is built during field initialisation, before onCreate has run.
	 */
	@SuppressLint("InlinedApi")
	View.OnClickListener clickListener = new GetHelpOrStopGeofenceClickListener(GetHelpOrStopGeofenceService.this);
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    @Override
    protected void onCreate(Bundle savedInstanceState){
        
    	super.onCreate(savedInstanceState);
        
        prefs = getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
        
        showDialog();
    	
    }
    
    private void showDialog(){
    	
    	LayoutInflater inflater = 
    			LayoutInflater.from(GetHelpOrStopGeofenceService.this);
    	
    	// Inflated without a parent, the view gets its layout from the dialog through setView.
    	View view = 
    			inflater.inflate(R.layout.dialog_geofence_service_option, null, false);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setView(view);
    	
    	Button getHelpButton = (Button)view.findViewById(R.id.getHelpBtn);
    	Button stopServiceButton = (Button)view.findViewById(R.id.StopGeofenceServiceBtn);
    	ImageView cancelDialogButton = (ImageView)view.findViewById(R.id.cancelDialogBtn);
    	
    	// The dialog is kept in a field so that onDestroy can reach it.
    	dialog = builder.create();
    	
    	getHelpButton.setOnClickListener(clickListener);
    	cancelDialogButton.setOnClickListener(clickListener);
    	stopServiceButton.setOnClickListener(clickListener);
    	dialog.show();
    	
    }
    
    static void showNotification(Context context, String notificationText){
		
		String title = context.getString(R.string.app_name);
		Intent launcherIntent = new Intent(context, GetHelpOrStopGeofenceService.class);
		// Unlike the TrackMe notification, this intent has no NO_HISTORY flag, and its id below is
		// 9000 rather than 1000, so both notifications can be shown together.
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
	
		PendingIntent pi =
				PendingIntent.getActivity(context, 
										  0, 
										  launcherIntent, 
										  PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager notificationManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification =
			    new android.support.v4.app.NotificationCompat.Builder(context)
		        .setTicker(notificationText)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle(title)
		        .setAutoCancel(false)
		        .setOngoing(true)
		        .setContentIntent(pi)
		        .setContentText(notificationText)
		        .build();
		
		// Posting again with id 9000 replaces the existing notification.
		notificationManager.notify(9000, notification);
		
	}

	@Override
	protected void onPause() {
	
		super.onPause();
		
		finish();
		
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with its screen, so its window is not left behind
		dialog.dismiss();
		super.onDestroy();
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void openGeofenceEditor(){
    	
    	// When the flag is false or missing, nothing happens and this screen stays open.
    	if(prefs.getBoolean("isGeofenceEnabled", false)){
    		
    		// Falls back to the text Not available when no current fence name is saved.
    		String geofenceName = 
        			prefs.getString("currentFence", "Not available");
        	
        	Intent geofenceIntent = new Intent(this, EditGeofenceActivity.class);
        	geofenceIntent.putExtra("geofenceName", geofenceName);
        	
        	// CLEAR_TASK, which works only together with NEW_TASK, empties the existing task so
        	// the editor becomes its root; the flag exists from API 11.
        	geofenceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	geofenceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	
        	startActivity(geofenceIntent);
        	
        	// Closes this screen right after the editor is launched.
        	finish();
        	
    	}
    	
    }
	
}
