package com.valrato.StaySecure;

/**
 * Device admin with the force-lock policy, which FakeSwitchOffActivity needs for lockNow.
 */
public class MyAdminReceiver extends android.app.admin.DeviceAdminReceiver {
}
