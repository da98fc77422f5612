/*
 * Checks whether a package is installed and launches it, always through the application context
 * from GlobalContext, behind one lazily made shared instance.
 */
package com.zalmetor.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalmetor.app.GlobalContext;

/**
 * Other apps on the phone, for the web pages' JS calls.
 */
public class AppMgr {
	private static AppMgr instance;

	public static AppMgr getInstance() {
		if (instance == null) {
			instance = new AppMgr();
		}
		return instance;
	}

	public boolean isInstall(String pkg) {
		try {
			// Flags 0 asks for no extra details; only whether the lookup throws matters.
			GlobalContext.getApp().getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the app's launcher activity; an app that is not installed is ignored.
	 */
	public void openApp(String pkg) {
		Intent intent = GlobalContext.getApp().getPackageManager().getLaunchIntentForPackage(pkg);
		AppLog.d("jhq.AppMgr", "openApp " + pkg + " intent=" + intent);
		if (intent != null) {
			// Needed because the application context is not an activity and so has no task to
			// start into.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GlobalContext.getApp().startActivity(intent);
		}
	}
}
