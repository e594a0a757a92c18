/*
 * onCreate shows a progress dialog that cannot be cancelled and starts LockScreenTimer with 4000
 * and 1000, keeping the dialog in shutdownDialog. The keyguard fields are static, so any class can
 * set them. Back presses are swallowed while the static pressLimit is above zero; after that the
 * keyguard lock, if any, is re-enabled before the activity closes.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Fakes a switch-off: a shutdown dialog, then LockScreenTimer locks the device and leaves a dark
 * screen over the keyguard while the session keeps running.
 */
public class FakeSwitchOffActivity extends Activity {
	Dialog shutdownDialog;
	/**
	 * Static and shared by every instance. It starts at 0, so unless something raises it, the
	 * first Back press already goes through.
	 */
	static int pressLimit;
	DevicePolicyManager devicePolicyManager;
	LinearLayout rootLayout;
	static KeyguardManager keyguardManager;
	/**
	 * When this is null, Back skips reenableKeyguard and simply closes.
	 */
	static KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Shutting down...");
		dialog.setCancelable(false);
		dialog.show();
		shutdownDialog = dialog;
		new LockScreenTimer(this, 4000, 1000).start();
	}

	// The dark screen ignores back until pressLimit presses are used up
	@Override
	public void onBackPressed() {
		// This is a post-decrement. With pressLimit 2, the first two presses are eaten (2 to 1, 1
		// to 0). The third sees 0 and goes on, leaving -1.
		if (pressLimit-- > 0)
			return;
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
		super.onBackPressed();
	}
}
