/*
 * Static helpers that take a context and a message string; each returns immediately.
 */
package com.valrato.StaySecure;

import android.content.Context;

public class Toaster {
public static void showToast(Context context, String message) {
  }
	public static void showDebugToast(Context context, String message)
	{
	}
}
