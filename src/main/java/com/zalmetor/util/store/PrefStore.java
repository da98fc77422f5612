/*
 * Reads and edits the app's private SharedPreferences files by name, through the one context that
 * init stores.
 */
package com.zalmetor.util.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences files of the app. init must run first (GlobalContext.onCreate).
 */
public class PrefStore {
	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context so no activity is held; any call before init throws
		// NullPointerException on the null context.
		context = ctx.getApplicationContext();
	}

	private static SharedPreferences getPref(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String file, String key, String def) {
		return getPref(file).getString(key, def);
	}

	public static long getLongForKey(String file, String key, long def) {
		return getPref(file).getLong(key, def);
	}

	public static SharedPreferences.Editor getPrefEditor(String file) {
		// Changes take effect only when the caller commits or applies this editor.
		return getPref(file).edit();
	}
}
