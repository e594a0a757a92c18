/*
 * Ends an active help session when this service is started. onStartCommand loads the "userInfo"
 * and "victimInfo" preference files into static fields and then calls closeSession, which depends
 * on both being set. deleteVictimData posts the stored session id, name and email to the server
 * through AppController's request queue, removes session keys from both files, cancels the
 * repeating alarms for four services and calls stopSelf. closeSession then empties the in-memory
 * message and tracked-user lists along with their saved copies, stops three services, drops the
 * map's marker cache and restarts MainActivity in a fresh task.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

public class CancelSession extends Service {
    protected static final String TAG = CancelSession.class.getSimpleName();

    /**
     * Static, so every instance shares them; they are reassigned on each start, and closeSession
     * and deleteVictimData read them, so calling either before onStartCommand would hit null
     * fields.
     */
    public static SharedPreferences userInfoPrefs, victimInfoPrefs;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand Called");

        userInfoPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The victim keys live in "victimInfo".
        victimInfoPrefs = getSharedPreferences("victimInfo", Context.MODE_PRIVATE);

        closeSession();

        // START_STICKY lets the system restart the service after it is killed, and a restart runs
        // the whole close sequence again.
        return START_STICKY;
    }

    private void closeSession() {
        Log.d(TAG, "closeSession Called");
        // deleteVictimData ends with stopSelf, but that only asks for a stop, so the rest of this
        // method still runs in the same call.
        deleteVictimData();

        // This editor batches the flag changes; the commit on the message key writes what it holds
        // so far, and the final commit writes the remaining flags.
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        editor.putBoolean("userInTrouble", false);

        // The in-memory list and its saved copy are cleared together so a later load cannot bring
        // old messages back.
        AppController.messages.clear();
        editor.remove("MessagesArrayList").commit();

        AppController.trackedUsers.clear();
        // Tracked users are saved in a separate "users" file under the key "Users", so they need
        // their own editor and commit.
        getSharedPreferences("users", Context.MODE_PRIVATE).edit().remove("Users").commit();
        editor.putBoolean("activityStarted", false);
        editor.putBoolean("tablesCreatedOnce", false);
        editor.commit();

        Intent checkIntent = new Intent(CancelSession.this, CheckScreenOnOffService.class);
        stopService(checkIntent);

        Intent smsIntent = new Intent(CancelSession.this, SendSmsService.class);
        stopService(smsIntent);

        Intent popUpIntent = new Intent(CancelSession.this, BlockSystemPopUp.class);
        stopService(popUpIntent);

        // markerMap is static and stays null if that activity never built it; it is cleared and
        // set to null so the next session starts without old markers.
        if (UserInTroubleActivity.markerMap != null) {
            UserInTroubleActivity.markerMap.clear();
            UserInTroubleActivity.markerMap = null;
        }

        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK with it empties
        // the existing task, so MainActivity is left alone on the back stack.
        Intent intent1 = new Intent(CancelSession.this, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
    }

    public void deleteVictimData() {
        String url = getString(R.string.deletevictimtables);
        Map<String, String> params = new HashMap<>();
        // Missing keys fall back to empty strings, which are still sent.
        String sessionID = userInfoPrefs.getString("SessionID", "");
        String name = userInfoPrefs.getString("Name", "");
        String email = userInfoPrefs.getString("Email", "");

        params.put("SessionID", sessionID);
        params.put("Name", name);
        params.put("Email", email);

        // The request runs asynchronously; its result goes to the two listeners, and the local
        // cleanup below goes ahead without waiting for a reply.
        JsonObjectRequest req = new JsonObjectRequest(Method.POST, url,
                params, new ClearTablesResponseListener(CancelSession.this), new ClearTablesErrorListener(
                CancelSession.this));

        AppController.getInstance().addToRequestQueue(req);
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        // SessionID can be removed right away because the params map already holds its value.
        editor.remove("SessionID");
        editor.commit();
        editor.putBoolean("userInTrouble", false);
        editor.putBoolean("tablesCreatedOnce", false);
        editor.remove("MessagesArrayList");
        editor.remove("numNewMsg");
        editor.commit();

        SharedPreferences.Editor editorCopy = victimInfoPrefs.edit();

        editorCopy.remove("VictimName");
        editorCopy.remove("VictimSessionID");
        editorCopy.remove("VictimLocation");
        editorCopy.remove("VictimLongitude");

        editorCopy.commit();
        Intent locationIntent = new Intent(getApplicationContext(), LocationUpdateService.class);
        // AlarmManager.cancel drops alarms whose PendingIntent matches this one's intent, so each
        // intent names the same service class its alarm was set with; the same pattern follows for
        // the SMS, marker and CancelSession alarms.
        PendingIntent pendingIntent1 = PendingIntent.getService(getApplicationContext(),
                0, locationIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager1.cancel(pendingIntent1);

        Intent msgIntent = new Intent(getApplicationContext(), SendSmsService.class);
        PendingIntent pendingIntent2 = PendingIntent.getService(getApplicationContext(),
                0, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager2.cancel(pendingIntent2);

        Intent markerIntent = new Intent(getApplicationContext(), UpdateMarkerService.class);
        PendingIntent pendingIntent3 = PendingIntent.getService(getApplicationContext(),
                0, markerIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager3 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager3.cancel(pendingIntent3);

        // Cancelling this service's own alarm keeps it from being started again on a schedule
        // after the session ends.
        Intent intent = new Intent(getApplicationContext(), CancelSession.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        stopSelf();
    }

    /**
     * Writes a Volley error through Logger, prefixed with the tag the caller passes.
     */
    final void logError(com.android.volley.VolleyError e, String tag) {
        Logger.logDebug(TAG, tag + ": " + e.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy called");
    }

}
