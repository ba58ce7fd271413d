/*
 * Uses the system connectivity service to check whether an active network is available, and logs a
 * message when none is.
 */
package com.selrelio.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 判断当前是否有网络
	 */
	public static boolean isNetConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = connectivity.getActiveNetworkInfo();

		// A missing active network counts as offline.
		if (net != null && net.isAvailable()) {
			return true;
		} else {
			L.i("没有可用网络");
			return false;
		}
	}

}
