package com.valrato.StaySecure;

import android.content.Context;
import android.content.Intent;

public class DisplayMessageBroadcaster {
	
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void sendDisplayMessage(Context context, String message) {
		// Receivers must match this exact action. The text travels in the "message" extra.
		Intent intent = new Intent("com.valrato.StaySecure.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

}
