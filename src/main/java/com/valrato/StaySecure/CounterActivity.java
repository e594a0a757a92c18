/*
 * Shows a countdown that opens the user-in-trouble screen unless the user stops it. onCreate reads
 * the number of seconds from the "counterValue" extra (15 when absent), starts a CounterTimer with
 * one-second ticks and wires both buttons to onClick. Start cancels the timer and calls
 * openUserInTrouble, which removes notification 9000, stops the geofence service if it is running,
 * clears the marker cache and launches UserInTroubleActivity in a new task. Stop clears the
 * "activityStarted" flag and finishes. The timer and the counter are static, so onDestroy cancels
 * the timer and resets both.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CounterActivity extends Activity implements View.OnClickListener {

    Button startButton, stopButton;
    TextView timerTextView;
    static int counterValue = 15;
    static CountDownTimer countDownTimer;
    static int timerMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        counterValue = getIntent().getIntExtra("counterValue", 15);
        // One extra second is added to the duration; for example, the default 15 gives (15 + 1) *
        // 1000 = 16000 ms, ticking every 1000 ms.
        timerMillis = (counterValue + 1) * 1000;
        timerTextView = (TextView) findViewById(R.id.timerTv);
        // The timer is held in a static field so onClick and onDestroy can reach it; CounterTimer
        // receives this activity.
        countDownTimer = new CounterTimer(CounterActivity.this, timerMillis, 1000);
        countDownTimer.start();
        stopButton = (Button) findViewById(R.id.counterStop);
        startButton = (Button) findViewById(R.id.counterStart);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that a left or destroyed screen gets no further ticks or finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        // This resets the value to the same default that onCreate uses when the extra is missing.
        counterValue = 15;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View view) {

        // Any view other than counterStart is handled as the stop button; only these two views get
        // this listener.
        if (view.getId() == R.id.counterStart) {

            try {
                // The timer is cancelled first so it cannot tick or finish after this screen has
                // moved on.
                countDownTimer.cancel();
                timerTextView.setTextSize(30);
                timerTextView.setText("Starting..");
                openUserInTrouble();
                this.finish();

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                // "activityStarted" in "userInfo" is the same flag that CancelSession resets.
                SharedPreferences userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();

                // setting flags false
                editor.putBoolean("activityStarted", false);
                editor.commit();
                countDownTimer.cancel();
                timerTextView.setTextSize(30);
                timerTextView.setText("Cancelled...");
                this.finish();

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Compares fully qualified class names and returns true at the first running service that
     * matches, or false when none does.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx
                .getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    final void openUserInTrouble() {
        // 9000 is the id that EditGeofenceActivity.showNotification posts its ongoing notification
        // under, so that notification is removed here.
        cancelNotification(CounterActivity.this, 9000);
        if (isServiceRunning(GeofenceLocationService.class))
            stopService(new Intent(this, GeofenceLocationService.class));

        // The marker map is emptied but kept, unlike CancelSession, which also sets it to null.
        if (UserInTroubleActivity.markerMap != null)
            UserInTroubleActivity.markerMap.clear();

        Intent intent = new Intent(CounterActivity.this,
                UserInTroubleActivity.class);
        // NEW_TASK with CLEAR_TASK opens the screen in a fresh task, so this activity and any
        // others leave the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

}
