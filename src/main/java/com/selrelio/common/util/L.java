package com.selrelio.common.util;

import android.util.Log;

/**
 * Log helper.
 */
public class L {
	private static final String TAG = "ddle";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
