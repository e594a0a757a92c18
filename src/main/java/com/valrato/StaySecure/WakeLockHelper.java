/*
 * Keeps at most one wake lock for the whole process in a static field. acquireWakeLock releases
 * any lock already held before creating and acquiring a new one, and releaseWakeLock releases it
 * and clears the field.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Acquires a wake lock with particular flags.
     * @param context The Context.
     */
    public static void acquireWakeLock(Context context) {

        if(wakeLock != null) {
            wakeLock.release();
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        // The lock is acquired without a timeout, so it stays held until releaseWakeLock or the
        // next acquireWakeLock.
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {

        if(wakeLock != null) {
            wakeLock.release();
        }
        // Clearing the field means a second release call does nothing, instead of releasing the
        // same lock twice.
        wakeLock = null;
    }


}
