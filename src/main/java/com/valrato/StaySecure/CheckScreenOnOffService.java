/*
 * Keeps a screen-event receiver and a repeating alarm in place while the service lives.
 * onStartCommand registers a PowerBtnPressedReceiver for screen-on, screen-off and user-present
 * broadcasts once per instance, then always calls startAlarm. startAlarm stores the AlarmManager
 * and the PendingIntent that starts BlockSystemPopUp in static fields, and onDestroy uses those
 * fields to cancel the alarm after unregistering the receiver.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class CheckScreenOnOffService extends Service {

    private static String TAG = "CheckScreenOnOffService";

    private BroadcastReceiver screenReceiver;
    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "Service Started");

        try {

            // The null check stops repeated start commands from registering a second receiver on
            // the same instance.
            if (screenReceiver == null) {
                Logger.logDebug(TAG, "BroadCast Receiver is null, Registering...");

                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);

                screenReceiver = new PowerBtnPressedReceiver();
                registerReceiver(screenReceiver, intentFilter);
            } else {
                Logger.logDebug(TAG, "BroadCast Receiver is not null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(TAG, "try/catch");
        }

        // This runs on every start command, outside the try; setting an alarm with an equal
        // PendingIntent replaces the earlier alarm instead of adding a second one.
        startAlarm(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        Logger.logDebug(TAG, "onDestroy");

        unregisterReceiver(screenReceiver);
        // This relies on startAlarm having run, which onStartCommand does on every start.
        alarmManager.cancel(alarmIntent);
        super.onDestroy();
    }

    public void startAlarm(Context context) {

        Logger.logDebug(TAG, "StartAlarm called");
        Intent intent = new Intent(context, BlockSystemPopUp.class);
        alarmIntent = PendingIntent.getService(context, 0, intent, 0);


        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A trigger time of 0 on the elapsed-realtime clock has already passed, so the first alarm
        // fires at once; 300 is the repeat interval in milliseconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 300, alarmIntent);
    }
}
