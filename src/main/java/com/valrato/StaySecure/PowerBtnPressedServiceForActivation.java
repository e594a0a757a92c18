/*
 * Registers one screen on and off receiver on the first start and removes it when the service is
 * destroyed.
 */
package com.valrato.StaySecure;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While running, keeps PowerBtnPressedReceiverForActivation registered for screen on/off, which
 * only runtime receivers get.
 */
public class PowerBtnPressedServiceForActivation extends Service {

	private BroadcastReceiver powerReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later start commands find the receiver set and do not register it twice.
		if (powerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			powerReceiver = new PowerBtnPressedReceiverForActivation();
			registerReceiver(powerReceiver, intentFilter);
		}
		// Sticky, so the system restarts the service after killing it and the new instance
		// registers afresh.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (powerReceiver != null)
			unregisterReceiver(powerReceiver);
		super.onDestroy();
	}
}
