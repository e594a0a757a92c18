/*
 * Offers the TrackMe choices on one screen: get help, stop, or close, with each button given its
 * own listener that receives this activity. onCreate also builds an AlertDialog carrying the same
 * three choices through dialog listeners. The static showNotification posts an ongoing
 * notification whose tap reopens this screen, and the screen finishes whenever it is paused.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

public class GetHelpOrCloseTrackMeActivity extends Activity {
	
	private Button getHelpButton, stopButton;
	private ImageView cancelButton; 
	private SharedPreferences userPrefs, victimPrefs;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_gethelp_or_stoptrackme);
		
		context = this;
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		victimPrefs = getSharedPreferences("victimInfo", Context.MODE_PRIVATE);
		
		getHelpButton = 
				(Button) findViewById(R.id.trackme_confirm_getHelp);
		stopButton = 
				(Button) findViewById(R.id.trackme_confirm_stop);
		cancelButton =
				(ImageView) findViewById(R.id.cancel_trackme_confirm);
		
		getHelpButton.setOnClickListener(new TrackMeCounterStartListener(this));
		stopButton.setOnClickListener(new TrackMeVictimStartListener(this));
		cancelButton.setOnClickListener(new TrackMeCloseListener(this));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		
		dialog.setTitle("StaySecure\n");
		dialog.setMessage("Select an option.");
		dialog.setIcon(R.drawable.ic_launcher);
		// Being non-cancelable, the dialog ignores Back and outside touches, which leaves its
		// buttons as the way out.
		dialog.setCancelable(false);
		dialog.setButton("Cancel", new TrackMeDialogCloseListener(this));
		dialog.setButton2("Stop TrackMe", new TrackMeDialogVictimListener(this));
		dialog.setButton3("Get Help", new TrackMeDialogCounterListener(this));
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Finishing on pause means that leaving the screen closes it instead of keeping it in the
		// back stack.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	static void showNotification(Context context, String notificationText){
		
		String title = context.getString(R.string.app_name);
		Intent launcherIntent = new Intent(context, GetHelpOrCloseTrackMeActivity.class);
		// NEW_TASK lets a non-activity context start the screen; NO_HISTORY drops it from history
		// once the user leaves it.
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
	
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this target and
		// refreshes its content.
		PendingIntent pi =
				PendingIntent.getActivity(context, 
										  0, 
										  launcherIntent, 
										  PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager notificationManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Because it is ongoing and not auto-cancelled, the notification stays through taps and
		// clear-all until it is cancelled by its id.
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
		
		// Id 1000 makes a later call replace this notification rather than add a second one.
		notificationManager.notify(1000, notification);
		
	}
}
