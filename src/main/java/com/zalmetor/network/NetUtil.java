/*
 * Reports the device's connection state and kind and its SIM operator. Each value is read fresh
 * from the Android system services on every call, and nothing is cached. getCurrentNetType and
 * isConnect share getActiveNetwork, so both treat a missing active network as not connected;
 * getNetworkOperator goes to TelephonyManager instead.
 */
package com.zalmetor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

	public enum NetworkOperator {
		NONE, UNKOWN, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which every caller checks before anything else.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * NONE when not connected, WIFI on Wi-Fi, otherwise the mobile kind named by the APN (MOBILE
	 * when the APN is not one of the known ones).
	 */
	public static NetType getCurrentNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return NetType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.WIFI;
		}
		// On mobile links the extra info is the APN name. Lower-casing lets "3GNET" match "3gnet"
		// and give UNINET, and a null APN becomes "" so it falls through to MOBILE.
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.startsWith("cmwap")) {
			return NetType.CMWAP;
		} else if (apn.startsWith("cmnet")) {
			return NetType.CMNET;
		} else if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
			return NetType.UNIWAP;
		} else if (apn.startsWith("uninet") || apn.startsWith("3gnet")) {
			return NetType.UNINET;
		} else if (apn.startsWith("ctwap")) {
			return NetType.CTWAP;
		} else if (apn.startsWith("ctnet")) {
			return NetType.CTNET;
		}
		return NetType.MOBILE;
	}

	/**
	 * By the SIM's operator code (MCC+MNC): NONE without a SIM operator, UNKOWN for other ones.
	 */
	public static NetworkOperator getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (op == null || op.length() == 0) {
			return NetworkOperator.NONE;
		}
		// Codes are compared as whole strings, so a longer code or a mere prefix of one falls
		// through to UNKOWN.
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")) {
			return NetworkOperator.CHINA_MOBILE;
		} else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return NetworkOperator.CHINA_UNICOM;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return NetworkOperator.CHINA_TELECOM;
		}
		return NetworkOperator.UNKOWN;
	}
}
