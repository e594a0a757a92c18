/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the stored context's ConnectivityManager. A missing manager or no active network gives false.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityChecker {

	private Context context;

	public NetworkConnectivityChecker(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		}

		return false;
	}

}
