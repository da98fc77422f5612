/*
 * Looks for a known shop access point, first in the current connection and then in the latest scan
 * results, and joins it if it is found only by scan. Once a shop AP is matched, the visit is
 * reported and the server is asked for that shop's sale. init requests a scan and runs
 * checkWifiConnect once the results arrive; checkWifiConnect can also be called directly.
 * GlobalContext.wifiAllMap must be filled before a check can match anything. The reply is parsed
 * with Gson and, if it carries sale data, shown as a notification.
 */
package com.zalmetor.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.zalmetor.android.R;
import com.zalmetor.api.ApiClient;
import com.zalmetor.app.FrameActivity;
import com.zalmetor.app.GlobalContext;
import com.zalmetor.bean.SaleInfo;
import com.zalmetor.bean.WifiListResult;
import com.zalmetor.bean.WifiSaleResult;
import com.zalmetor.common.AppConstants;
import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.util.AppLog;

import java.util.List;

/**
 * The shops' free Wi-Fi (GlobalContext.wifiAllMap, keyed by lowercased AP MAC). When a shop AP is
 * the current Wi-Fi or in range, the phone joins it and the shop's latest sale is shown as a
 * notification that opens FrameActivity.
 */
public class JHQWifiConnectManager {
	private static final String TAG = "jhq.wifi";
	private static JHQWifiConnectManager instance;

	/**
	 * Created on first call. The instance holds no state of its own; everything it reads comes
	 * from GlobalContext.
	 */
	public static JHQWifiConnectManager getInstance() {
		if (instance == null) {
			instance = new JHQWifiConnectManager();
		}
		return instance;
	}

	private WifiManager getWifiManager() {
		return (WifiManager) GlobalContext.getApp().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Asks for a fresh Wi-Fi scan and checks the shop APs in range once its results are in.
	 */
	public void init() {
		GlobalContext.getApp().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters on the first scan broadcast, so each init gives exactly one check.
				GlobalContext.getApp().unregisterReceiver(this);
				checkWifiConnect();
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		getWifiManager().startScan();
	}

	public void checkWifiConnect() {
		WifiManager wifiManager = getWifiManager();
		String mac = null;
		WifiListResult.WifiItem item = null;

		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && info.getBSSID() != null) {
			// Lowercased so it matches the map's lowercase MAC keys.
			mac = info.getBSSID().toLowerCase();
			item = GlobalContext.wifiAllMap.get(mac);
		}

		// Scan results are read only when the current connection is not a shop AP. The first
		// matching AP in the list is joined and the search stops there, so mac then names that AP.
		if (item == null) {
			List<ScanResult> results = wifiManager.getScanResults();
			if (results != null) {
				for (ScanResult result : results) {
					if (result.BSSID == null)
						continue;
					mac = result.BSSID.toLowerCase();
					item = GlobalContext.wifiAllMap.get(mac);
					if (item != null) {
						connect(wifiManager, item);
						break;
					}
				}
			}
		}
		// If neither the connection nor any scan result matches a shop, nothing is reported or
		// requested.
		if (item == null) {
			return;
		}
		AppLog.d(TAG, "shop wifi " + item.getSsid() + " mac=" + mac + " sid=" + item.getSid());

		ApiClient.recordWifiRequestInfo(item.getSid(), item.getSsid());
		ApiClient.getShopInfoWithMac(mac, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppLog.d(TAG, "getShopInfoWithMac responseInfo=" + responseInfo.result);
				// Gson returns null for an empty body, hence the null check before isOK.
				WifiSaleResult result = new Gson().fromJson(responseInfo.result, WifiSaleResult.class);
				if (result != null && result.isOK() && result.getData() != null) {
					showSaleNotification(result.getData());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppLog.d(TAG, "getShopInfoWithMac error=" + msg);
			}
		});
	}

	private void connect(WifiManager wifiManager, WifiListResult.WifiItem item) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration needs a text SSID and key wrapped in double quotes; for example, an
		// SSID of Shop is stored as "\"Shop\"".
		config.SSID = "\"" + item.getSsid() + "\"";
		config.preSharedKey = "\"" + item.getWifipass() + "\"";
		int id = -1;
		List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
		if (configured != null) {
			// A saved network with the same quoted SSID is reused, keeping the last match;
			// addNetwork runs only when none is saved.
			for (WifiConfiguration c : configured) {
				if (config.SSID.equals(c.SSID))
					id = c.networkId;
			}
		}
		if (id == -1)
			id = wifiManager.addNetwork(config);
		AppLog.d(TAG, "connect " + config.SSID + " networkId=" + id);
		// The true argument disables other networks, so the phone switches to this one.
		wifiManager.enableNetwork(id, true);
	}

	private void showSaleNotification(SaleInfo sale) {
		Context ctx = GlobalContext.getApp();
		Intent intent = new Intent(ctx, FrameActivity.class);
		intent.putExtra("wifiSaleInfo", sale);
		// NEW_TASK is required to start an activity from the application context. SINGLE_TOP lets
		// a FrameActivity already on top receive the intent instead of a second copy being
		// started.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, a later sale replaces the extras of the
		// existing pending intent.
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(ctx)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(sale.getTitle())
				.setContentText(sale.getName())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id, so each new sale replaces the previous notification instead of adding
		// another.
		nm.notify(AppConstants.NOTIFICATION_WIFI_CONNECT, notification);
	}
}
