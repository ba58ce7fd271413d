package com.selrelio.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.L;
import com.selrelio.common.util.NetUtil;
import com.selrelio.common.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.xinfa.ddle.BottomActivity;
import ren.xinfa.ddle.BuildConfig;
import ren.xinfa.ddle.GlobalValues;
import ren.xinfa.ddle.WebActivity;
import ren.xinfa.ddle.uti.HttpQueryString;

/**
 * The application: shared settings, the reply parser, the open activities, the loading dialog and
 * the location fix.
 */
public class PushApplication extends Application {
	public static final String SP_FILE_NAME = "push_msg_sp";
	private static PushApplication mApplication;
	private SharePreferenceUtil mSpUtil;
	private ProgressDialog loginDialog;

	public ActivityMananger activityMananger = new ActivityMananger();
	/** The address the next WebActivity loads. */
	public String webiniturl = "";
	public List<RenLocationEventHander> lelist = new ArrayList<RenLocationEventHander>();
	/** The main tab screen; the game's dialogs are shown on it. */
	public Activity renMainActivity;

	public interface RenLocationEventHander {
		public void onReceiveLocation(double ltitude, double longitude, String address);
	}

	/**
	 * The activities opened so far, finished together on exit.
	 */
	public class ActivityMananger {
		private Stack<Activity> activities = new Stack<Activity>();

		public void pushActivity(Activity activity) {
			activities.push(activity);
		}

		public void finishAll() {
			while (!activities.isEmpty()) {
				activities.pop().finish();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static PushApplication getInstance() {
		return mApplication;
	}

	public synchronized SharePreferenceUtil getSpUtil() {
		if (mSpUtil == null)
			mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
		return mSpUtil;
	}

	/**
	 * Reads a reply {"restype":1,"data":{...},"datalist":[{...},...]}: data stays as its JSON text,
	 * the list items' texts are joined with ##.
	 */
	public Httpbackdata strTopBackData(String str) {
		Httpbackdata back = new Httpbackdata();
		back.setData("");
		back.setDataList("");
		try {
			JSONObject obj = new JSONObject(str);
			back.setRestype(obj.optInt("restype"));
			back.setData(obj.optString("data"));
			JSONArray list = obj.optJSONArray("datalist");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; list != null && i < list.length(); i++) {
				sb.append(i > 0 ? "##" : "").append(list.get(i).toString());
			}
			back.setDataList(sb.toString());
		} catch (JSONException e) {
			trace(e);
		}
		return back;
	}

	/**
	 * One JSON object text as a map of strings; an empty or unreadable text gives an empty map.
	 */
	public HashMap<String, String> strToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (str == null || str.length() == 0)
			return map;
		try {
			JSONObject obj = new JSONObject(str);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (JSONException e) {
			trace(e);
		}
		return map;
	}

	public void trace(Object obj) {
		if (BuildConfig.DEBUG)
			L.i(String.valueOf(obj));
	}

	/**
	 * Finishes every opened activity and hands BottomActivity do=realexit or do=exit.
	 */
	public void exit(Activity activity, boolean realExit) {
		activityMananger.finishAll();
		Intent intent = new Intent(activity, BottomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("do", realExit ? "realexit" : "exit");
		activity.startActivity(intent);
	}

	public void gotoBotomActivity(Activity activity) {
		activity.startActivity(new Intent(activity, BottomActivity.class));
		activity.finish();
	}

	public void webShowByUrl(String url) {
		webiniturl = url;
		startActivity(new Intent(this, WebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void webShowZhoubian() {
		webShowByUrl(GlobalValues.SHOW_URL
				+ new HttpQueryString().put("mod", "zhoubian").put("lat", getSpUtil().getDdleLat()).put("lng", getSpUtil().getDdleLng()));
	}

	public void showLoginDilog(Activity activity) {
		showLoginDilog(activity, getString(ren.xinfa.ddle.R.string.data_loading));
	}

	public void showLoginDilog(Activity activity, String msg) {
		stopLoginDilog();
		loginDialog = ProgressDialog.show(activity, null, msg, true, true);
	}

	public void stopLoginDilog() {
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
		loginDialog = null;
	}

	public boolean isNetworkAvailable() {
		return NetUtil.isNetConnected(this);
	}

	/**
	 * Asks for one fix; the address comes from the Geocoder when it has one. The position is saved
	 * and handed to every handler in lelist.
	 */
	public void requestLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		String provider = lm.getBestProvider(new Criteria(), true);
		if (provider == null) {
			trace("no location provider");
			return;
		}
		lm.requestSingleUpdate(provider, new LocationListener() {
			public void onLocationChanged(Location location) {
				String address = "";
				try {
					List<Address> list = new Geocoder(PushApplication.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty())
						address = list.get(0).getAddressLine(0);
				} catch (IOException e) {
					trace(e);
				}
				getSpUtil().setDdleLat(location.getLatitude() + "");
				getSpUtil().setDdleLng(location.getLongitude() + "");
				for (RenLocationEventHander handler : new ArrayList<RenLocationEventHander>(lelist)) {
					handler.onReceiveLocation(location.getLatitude(), location.getLongitude(), address);
				}
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	/**
	 * A random id made once for this install and kept in the settings file.
	 */
	public String getUuid() {
		SharedPreferences sp = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
