/*
 * Wraps one private SharedPreferences file, named by the caller, in typed getters and setters for
 * app settings, account details, location and cached server data. Each setter writes one key
 * through the shared editor and commits at once, so the value is on disk when the setter returns.
 * Each getter reads the same key with a default, mostly an empty string or true. Two getters turn
 * stored strings into structures, one through the application's strToMap and one through
 * Httpbackdata. A getter and its setter must use the same key string; all keys are inline literals
 * except the four public constants.
 */
package com.selrelio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SharedPreference封装
 * 
 */
public class SharePreferenceUtil {
	/**
	 * The preferences file is opened once in the constructor, and every getter reads from it.
	 */
	private SharedPreferences sp;
	/**
	 * Every setter reuses this one editor and calls commit after each put, so no edit is left
	 * pending between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * These keys are public so other code can address the same entries; the boolean settings they
	 * name default to true when absent.
	 */
	public static final String MESSAGE_SOUND_KEY = "message_sound";
	public static final String MESSAGE_NOTIFY_KEY = "message_notify";

	public static final String SHOW_HEAD_KEY = "show_head";
	public static final String PULLREFRESH_SOUND_KEY = "pullrefresh_sound";

	/**
	 * 
	 * @param context
	 * @param name
	 *            xml文件名字
	 */
	public SharePreferenceUtil(Context context, String name) {
		// MODE_PRIVATE limits the file to this app; two instances built with the same name read
		// and write the same stored data.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 设置appid
	 */
	public void setAppId(String appid) {
		editor.putString("appid", appid);
		// commit writes to disk before returning; its boolean result is not used here or in the
		// other setters.
		editor.commit();
	}

	/**
	 * 返回appid
	 */
	public String getAppId() {
		return sp.getString("appid", "");
	}

	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}

	public void setNick(String nick) {
		editor.putString("nick", nick);
		editor.commit();
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	public int getHeadIcon() {
		// Returns 0 when no icon resource id has been saved.
		return sp.getInt("headIcon", 0);
	}

	public void setHeadIcon(int resId) {
		editor.putInt("headIcon", resId);
		editor.commit();
	}

	public void setTag(String tag) {
		editor.putString("tag", tag);
		editor.commit();
	}

	public String getTag() {
		return sp.getString("tag", "");
	}

	public boolean getMsgNotify() {
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, true);
	}

	public void setMsgNotify(boolean bValue) {
		editor.putBoolean(MESSAGE_NOTIFY_KEY, bValue);
		editor.commit();
	}

	public boolean getMsgSound() {
		return sp.getBoolean(MESSAGE_SOUND_KEY, true);
	}

	public void setMsgSound(boolean bValue) {
		editor.putBoolean(MESSAGE_SOUND_KEY, bValue);
		editor.commit();
	}

	public boolean getPullRefreshSound() {
		return sp.getBoolean(PULLREFRESH_SOUND_KEY, true);
	}

	public void setPullRefreshSound(boolean bValue) {
		editor.putBoolean(PULLREFRESH_SOUND_KEY, bValue);
		editor.commit();
	}

	public boolean getShowHead() {
		return sp.getBoolean(SHOW_HEAD_KEY, true);
	}

	public void setShowHead(boolean bValue) {
		editor.putBoolean(SHOW_HEAD_KEY, bValue);
		editor.commit();
	}

	public int getFaceEffect() {
		// Defaults to 3 when unset, the same value setFaceEffect substitutes for out-of-range
		// input.
		return sp.getInt("face_effects", 3);
	}

	public void setFaceEffect(int key) {// 0-11
		// Only 0 through 11 are stored as given; for example, 12 or -1 becomes 3, while 11 is
		// kept.
		if (key < 0 || key > 11) {
			key = 3;
		}
		editor.putInt("face_effects", key);
		editor.commit();
	}

	public String getDdleUserId() {
		return sp.getString("ddle_user_id", "");
	}

	public void setDdleUserId(String userId) {
		editor.putString("ddle_user_id", userId);
		editor.commit();
	}

	public void setDdleUserPassWrod(String password) {
		editor.putString("ddle_user_password", password);
		editor.commit();
	}

	public String getDdleUserPassWrod() {
		return sp.getString("ddle_user_password", "");
	}

	public void setDdleUserPassWrodMd5(String password) {
		editor.putString("ddle_user_passwordmd5", password);
		editor.commit();
	}

	public String getDdleUserPassWrodMd5() {
		return sp.getString("ddle_user_passwordmd5", "");
	}

	public void setDdleUserCred(String cred) {
		editor.putString("ddle_user_cred", cred);
		editor.commit();
	}

	public String getDdleUserCred() {
		return sp.getString("ddle_user_cred", "");
	}

	public void setDdleUserDdb(String ddb) {
		editor.putString("ddle_user_ddb", ddb);
		editor.commit();
	}

	public String getDdleUserDdb() {
		return sp.getString("ddle_user_ddb", "");
	}

	public void setDdleUseName(String term) {
		editor.putString("ddle_user_name", term);
		editor.commit();
	}

	public String getDdleUserName() {
		return sp.getString("ddle_user_name", "");
	}

	public void setDdleUseMobile(String term) {
		editor.putString("ddle_user_mobile", term);
		editor.commit();
	}

	public String getDdleUserMobile() {
		return sp.getString("ddle_user_mobile", "");
	}

	public void setDdleLat(String term) {
		editor.putString("ddle_user_lat", term);
		editor.commit();
	}

	public String getDdleLat() {
		return sp.getString("ddle_user_lat", "");
	}

	public void setDdleLng(String term) {
		editor.putString("ddle_user_lng", term);
		editor.commit();
	}

	public String getDdleLng() {
		return sp.getString("ddle_user_lng", "");
	}

	public void setDdleAc(String term) {
		editor.putString("ddle_user_ac", term);
		editor.commit();
	}

	public String getDdleAc() {
		return sp.getString("ddle_user_ac", "");
	}

	public void setFirstOpen(String term) {
		editor.putString("ddle_firstopen", term);
		editor.commit();
	}

	public String getFirstOpen() {
		// An empty string means this value was never set.
		return sp.getString("ddle_firstopen", "");
	}

	/**
	 * 数据版本号
	 */
	public void setDdleDataVerSion(String verSion) {
		editor.putString("ddle_data_version", verSion);
		editor.commit();
	}

	/**
	 * 数据版本号
	 */
	public String getDdleDataVerSion() {
		return sp.getString("ddle_data_version", "");
	}

	public void setDdleData(String data) {
		editor.putString("ddle_data_data", data);
		editor.commit();
	}

	public HashMap<String, String> getDdleData() {
		// Reads the raw string, which is empty when absent, and parses it with the application's
		// strToMap, so the stored text must be in the form that method expects.
		return PushApplication.getInstance().strToMap(sp.getString("ddle_data_data", ""));
	}

	public void setDdleDataShopVerSion(String verSion) {
		editor.putString("ddle_data_shop_version", verSion);
		editor.commit();
	}

	public String getDdleDataShopVerSion() {
		return sp.getString("ddle_data_shop_version", "");
	}

	/**
	 * 分类数据版本号
	 */
	public void setDdleDatafenleiversion(String verSion) {
		editor.putString("ddle_data_fenlei_version", verSion);
		editor.commit();
	}

	/**
	 * 分类数据版本号
	 */
	public String getDdleDatafenleiversion() {
		return sp.getString("ddle_data_fenlei_version", "");
	}

	public String getIsLastOneExit() {
		// Shares the ddle_exit key with setExit, so this returns whatever setExit last stored, or
		// an empty string.
		return sp.getString("ddle_exit", "");
	}

	public void setExit(String term) {
		editor.putString("ddle_exit", term);
		editor.commit();
	}

	public String getMainActivityIndex() {
		return sp.getString("ddle_MainActivityIndex", "");
	}

	public void setMainActivityIndex(String term) {
		editor.putString("ddle_MainActivityIndex", term);
		editor.commit();
	}

	public void setDdleDating(String data) {
		editor.putString("ddle_data_dating", data);
		editor.commit();
	}

	public ArrayList<HashMap<String, String>> getDdleDating() {
		// Builds a new Httpbackdata on each call and has it parse the stored string, so the list
		// is rebuilt on every read; an absent value is passed as an empty string.
		Httpbackdata hdata = new Httpbackdata();
		hdata.setDataList(sp.getString("ddle_data_dating", ""));
		return hdata.getDataListArray();
	}

	public void setDdleTgUrl(String tgUrl) {
		// The key ddle_data_tg_userid is the one getDdleTgUrl reads back.
		editor.putString("ddle_data_tg_userid", tgUrl);
		editor.commit();
	}

	public String getDdleTgUrl() {
		return sp.getString("ddle_data_tg_userid", "");
	}
}
