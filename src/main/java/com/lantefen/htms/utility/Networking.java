/*
 * Asks the ConnectivityManager whether the device is online.
 */
package com.lantefen.htms.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Networking {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// With no active network, for example when offline, networkInfo is null and the result is
		// false.
		return networkInfo != null && networkInfo.isConnected();
	}
}
