/*
 * Stand-in for the push SDK's PushManager, which is not served by any registry. It does no push
 * work; it only keeps whether push work is on, for the calls ProductActivity makes.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean connected = false;

	public static void stopWork(Context context) {
		connected = false;
	}

	public static void resumeWork(Context context) {
		connected = true;
	}

	public static boolean isConnected(Context context) {
		return connected;
	}
}
