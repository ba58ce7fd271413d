/*
 * Shared constants for server endpoints, navigation button drawables and prompt texts, plus a
 * check of whether this app's process is in the foreground or visible.
 */
package ren.xinfa.ddle;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GlobalValues {
	public static final String WEB_ROOT = "http://www.app.example";
	/**
	 * 通用
	 */
	public static final String SHOW_URL = "http://m.app.example/app/show.php?";
	public static final String API_URL = "http://m.app.example/app/show.php?mod=api&";
	public static final String HOME_URL = "http://m.app.example/app/index.php?";
	public final static String OA_SHOW_URL="http://oa.app.example/m/show.php?";
	/**
	 * Instance field, unlike the others, so reading it needs a GlobalValues object; slot 0 is an
	 * empty string and the six messages sit at indexes 1 to 6.
	 */
	public String[] msgTip = new String[]{"","您还有商品未处理","您的积分不符合竞拍条件","五小时之内不能重复中奖","您还没有登录请先登录","活动即将开始","您还没有通过手机验证"};
	/**
	 * 导航按钮背景
	 */
	public static final int[] NavBackArray = new int[] { R.drawable.arrow_button_normal,
			R.drawable.arrow_button_selected };
	
	/**
	 * 导航按钮背景HOME
	 */
	public static final int[] NavHomeArray = new int[] { R.drawable.navhome_normal,
			R.drawable.navhome_pressed };
	
	
	/**
	 * 更新接口
	 */
	public static final String CHECK_UPDATE = "http://www.app.example/home1/api/do.php?mod=checkupdate";
	/**
	 * 夺宝
	 */
	public static final String TG_URL = "http://www.app.example/show.php?mod=tg&phone=1&ac=index";
	/**
	 * 兑奖
	 */
	public static final String DUIJIANG_URL = "http://shop.app.example/index.php?app=goods&act=ddleduijiang&";
	/**
	 * 爱商城
	 */
	public static final String SHOP_INDEX = "http://shop.app.example/index.php?";
	/**
	 * 爱商城搜索地址
	 */
	public static final String SEARCH_URL = "http://shop.app.example/index.php?act=index&app=search&from=phone&keyword=";
	/**
	 * 爱商城商品接口
	 */
	public static final String GOOD_INFO = "http://shop.app.example/index.php?app=goods&androidgoodinfo=1&id=";
	/**
	 * 爱商城收藏宝贝
	 */
	public static final String SHOUCANG_INFO = "http://shop.app.example/index.php?app=goods&act=add_collect_goods&androidgoodinfo=1&";
	
	/**
	 * 判断当前应用程序是否处于前台（前台或可见）
	 */
	public static boolean isApplicationShowing(Context context) {
	    // Stays false when no process matches, including when getRunningAppProcesses returns null.
	    boolean result = false;
	    String packageName = context.getPackageName();
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
	    if (appProcesses != null){
		    // The loop does not stop at a match, so every listed process is visited.
		    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
		        // Only a process whose name equals the package name exactly is checked, so a
		        // secondary process with a suffixed name never matches.
		        if (runningAppProcessInfo.processName.equals(packageName)) {
		            // Foreground and visible both yield true, while any lower importance, such as
		            // a service or background process, leaves the result false.
		            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
		            	result = true;
		            }
		        }
		    }
	    }
	    return result;
	}
}
