/*
 * Wraps android.util.Log so each call checks AppConfig.DEBUG first; log uses the fixed tag below,
 * while d and i take the caller's tag.
 */
package com.zalmetor.util;

import android.util.Log;

import com.zalmetor.common.AppConfig;

/**
 * Debug logging; silent unless AppConfig.DEBUG is set.
 */
public class AppLog {
	private static final String TAG = "jhq";

	public static void log(String msg) {
		if (AppConfig.DEBUG)
			Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (AppConfig.DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (AppConfig.DEBUG)
			Log.i(tag, msg);
	}
}
