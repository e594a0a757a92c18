/*
 * Static helpers that fetch the InputMethodManager from the given context to hide or show the soft
 * keyboard, passing flags 0 for default behavior.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

@SuppressLint("NewApi")
public class KeyboardUtils {

	public static void hideKeyboard(Context context,IBinder ibinder){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow takes the token of the window whose input should close.
		imm.hideSoftInputFromWindow(ibinder,0);
	}
	public static void showKeyboard(Context context,IBinder ibinder){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(ibinder,0);
	}
}
