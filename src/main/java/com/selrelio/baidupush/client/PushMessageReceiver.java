package com.selrelio.baidupush.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selrelio.bean.Message;
import com.selrelio.bean.User;
import com.selrelio.common.util.NetUtil;

import java.util.ArrayList;

/**
 * Hands network changes to every registered EventHandler.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	public interface EventHandler {
		public void onMessage(Message message);

		public void onBind(String method, int errorCode, String content);

		public void onNotify(String title, String content);

		public void onNetChange(boolean isNetConnected);

		public void onNewFriend(User u);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			boolean isNetConnected = NetUtil.isNetConnected(context);
			for (EventHandler handler : new ArrayList<EventHandler>(ehList)) {
				handler.onNetChange(isNetConnected);
			}
		}
	}
}
