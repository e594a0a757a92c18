// Stand-in for the GCM client library's GCMRegistrar: registration state in its own SharedPreferences; register() hands a new id to the app's GCMIntentService as the GCM receiver would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm", KEY_ID = "regId", KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * This is empty here; the library's checkDevice throws UnsupportedOperationException on
     * devices that cannot use GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        String pkg = context.getPackageName();
        // A made-up id goes straight to the app's GCMIntentService, whereas the library asks
        // Google's servers for one.
        context.startService(new Intent(ACTION_REGISTRATION).setClassName(pkg, pkg + ".GCMIntentService")
                .putExtra("registration_id", "reg-" + UUID.randomUUID()));
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_ID, regId).commit();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
