/*
 * A broadcast receiver that reacts to every intent it gets by logging a debug line and showing a
 * short New Message toast. The intent's contents are not read, so every delivery looks the same.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

// Shows a toast when a new chat message arrives
class VictimMessageReceiver extends BroadcastReceiver {

    final VictimChatFragment victimFragment;

    /**
     * VictimChatFragment creates this receiver and passes itself in.
     */
    VictimMessageReceiver(VictimChatFragment victimFragment) {
        super();
        this.victimFragment = victimFragment;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("safetyapplication", "mReceiver");
        Toast.makeText(context, "New Message", Toast.LENGTH_SHORT).show();

    }


}
