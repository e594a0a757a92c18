/*
 * Has no state and returns no result, so opening it again simply shows the same layout. The close
 * listener receives this activity as its owner.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.os.Bundle;

/**
 * TrackMe usage help shown as a dialog; its close image finishes it through UsageInfoCloseListener.
 */
public class UsageInfoDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_info);
		findViewById(R.id.cancel_usageInfo).setOnClickListener(new UsageInfoCloseListener(this));
	}
}
