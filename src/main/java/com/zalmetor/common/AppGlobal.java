/*
 * Keeps process-wide mutable state and decides when a location-based page should reload. The state
 * covers network type and operator, a pending version string, and the position and time of the
 * last refresh. updateRefreshInfo records the current AppLocation coordinates and time.
 * checkNeedRefresh compares against that snapshot, so it returns true until updateRefreshInfo has
 * run.
 */
package com.zalmetor.common;

import android.content.Context;
import android.widget.Toast;

import com.zalmetor.app.GlobalContext;
import com.zalmetor.location.AppLocation;
import com.zalmetor.network.NetType;
import com.zalmetor.network.NetUtil;
import com.zalmetor.util.AppLog;

public class AppGlobal {
	public static boolean IS_OBEY_SINA_AGREEMENT = false;//第三方登录新浪政策屏蔽
	public static boolean IS_MOBILE_NET_UPDATE_VERSION = false;//手机网络下版本更新
	public static NetUtil.NetworkOperator NET_OPERATOR=NetUtil.NetworkOperator.NONE;//网络运营商
	public static NetType NET_TYPE=NetType.NONE;//网络类型(cmwap，cmnet等)
	
	public static String newversion = null;
	
	public static double lastRefreshLat = 0;
	public static double lastRefreshLng = 0;
	public static int lastRefreshTime = 0;

	public static void updateRefreshInfo() {
		AppGlobal.lastRefreshLat = AppLocation.latitude;
		AppGlobal.lastRefreshLng = AppLocation.longitude;
		AppGlobal.lastRefreshTime = getNowSeconds();
	}

	/**
	 * Gives whole seconds since the Unix epoch, truncated to int.
	 */
	public static int getNowSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 检查是否需要刷新页面
	 * 
	 * 距离超过指定值 或 时间超过指定值
	 */
	public static boolean checkNeedRefresh() {
		// A latitude of 0 also means "never refreshed", so a recorded latitude of exactly 0 forces
		// a refresh as well.
		if (lastRefreshLat == 0)
			return true;

		// For example, last refresh at 1000 s and now 1200 s gives 200 > 180, so it refreshes. At
		// exactly 180 s elapsed it falls through to the distance test.
		int time = getNowSeconds() - lastRefreshTime;
		AppLog.log("checkNeedRefresh - time elapsed="
				+ time+ ", getNowSeconds=" + getNowSeconds()+";lastRefreshTime="+lastRefreshTime);
		if (time > AppConstants.GLOBAL_REFRESH_INTERVAL) {
			return true;
		}

		int dis = AppLocation.getDistance(lastRefreshLat, lastRefreshLng,
				AppLocation.latitude, AppLocation.longitude);
		AppLog.log("checkNeedRefresh - getDistance="
				+ dis+";getDistance="+dis);
		return dis >= AppConstants.GLOBAL_REFRESH_DISTANCE;
	}
	
	public static boolean checkNetworkConnect(boolean showmsg) {
		Context ctx=GlobalContext.getApp();
		if (NetUtil.isConnect(ctx)) {
			AppLog.log("checkNetworkConnect.isConnect ok!");
		} else {
			if (showmsg)
			Toast.makeText(ctx, "请检查网络！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
 
	 
}
