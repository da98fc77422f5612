/*
 * Application class that runs before any activity: it stores itself for getApp() and initializes
 * crash handling, the cache, preference and shop stores, file and image helpers, and the API
 * client. wifiAllMap is a static map shared by the whole process. The SQLHelper is created on the
 * first getSQLHelper call and closed in onTerminate.
 */
package com.zalmetor.app;

import android.app.Application;

import com.zalmetor.api.ApiClient;
import com.zalmetor.bean.WifiListResult;
import com.zalmetor.common.CrashHandler;
import com.zalmetor.common.ImageViewHelper;
import com.zalmetor.db.SQLHelper;
import com.zalmetor.util.FileUtils;
import com.zalmetor.util.store.CacheStore;
import com.zalmetor.util.store.PrefStore;
import com.zalmetor.util.store.ShopDatabase;

import java.util.HashMap;

public class GlobalContext extends Application {
	public static HashMap<String, WifiListResult.WifiItem> wifiAllMap = new HashMap<String, WifiListResult.WifiItem>();
	private static GlobalContext mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		mAppApplication = this;
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this);
		CacheStore.context = this;
		PrefStore.init(this);
		ShopDatabase.init(this);
		FileUtils.init(this);
		ImageViewHelper.init(this);

		ApiClient.init();
	}

	public static GlobalContext getApp() {
		return mAppApplication;
	}

	public SQLHelper getSQLHelper() {
		// Creates the helper on first use from the stored application instance, so onCreate must
		// already have run.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

}
