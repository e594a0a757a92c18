package com.valrato.StaySecure;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class AlertDialogManager {
	
	/**
	 * Function to display simple Alert Dialog
	 * @param context - application context
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - non-null shows the internet connection icon,
	 * null shows the launcher icon
	 * */
	
	Context context;
	public void showDialog(Context context, String title, String message,
			String btn1Text, String btn2Text, Boolean status) {
		Log.d(AlertDialogManager.class.getSimpleName(), "inside showDialog");
		// Kept so that SettingsDialogClickListener can start the settings screen from this
		// context. Each call overwrites it.
		this.context = context;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		
		if(status != null)
			// Setting alert dialog icon
			alertDialog.setIcon(R.drawable.internet_connection);
		else{

			alertDialog.setIcon(R.drawable.ic_launcher);
		}
		// Setting OK Button
		alertDialog.setButton(btn1Text, new SettingsDialogClickListener(this,btn1Text));
		alertDialog.setButton2(btn2Text, new DialogDismissListener(this));
		alertDialog.show();
	}
	
}
