/*
 * Static gateway to the backend HTTP API. Each request method packs its arguments into form body
 * parameters and posts them through the shared httpUtils instance, handing the response to the
 * caller's callback. For that reason init must run before any other call. The two record methods
 * also read device identifiers from system services and post without a callback. getWifiList2
 * chains a request with decryption, JSON parsing and a refresh of the global Wi-Fi map, then asks
 * the connect manager to recheck the connection.
 */
package com.zalmetor.api;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.zalmetor.app.GlobalContext;
import com.zalmetor.bean.WifiListResult;
import com.zalmetor.common.AppConfig;
import com.zalmetor.coreutils.HttpUtils;
import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.RequestParams;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.coreutils.http.client.HttpRequest;
import com.zalmetor.location.AppLocation;
import com.zalmetor.network.JHQWifiConnectManager;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.Base64;
import com.zalmetor.util.CyptoUtils;

import java.util.List;

public class ApiClient {
	
	/**
	 * Key passed to CyptoUtils.decode when decrypting the Wi-Fi list response.
	 */
	private static final String WIFI_LIST_KETY = "YOUR_WIFI_LIST_KEY";
	/**
	 * Shared client; it stays null until init runs, and every request method dereferences it.
	 */
	public static HttpUtils httpUtils = null;
	
	public static void init()
	{
		httpUtils = new HttpUtils();
	}
	/**
	 * 用户登陆
	 */
	public static void login(String account, String pwd, RequestCallBack callBack) {
		// Only the account is logged; the password goes only into the request body.
		AppLog.log("login account="+account);
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("pwd", pwd);
		
		
		// The endpoint comes from URLs, while the shop and Wi-Fi requests below use AppConfig
		// addresses.
		httpUtils.send(HttpRequest.HttpMethod.POST, URLs.LOGIN, params, callBack);
	}
	
	/**
	 * 发送短信
	 */
	public static void sendSmsCode(String mobile, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", mobile);
		httpUtils.send(HttpRequest.HttpMethod.POST, URLs.SEND_SMS, params, callBack);
	}
	
	/**
	 * 重设密码
	 */
	public static void resetPassword(String mobile, String pwd, String code, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", mobile);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("code", code);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, URLs.ERSET_PWD, params, callBack);
	}
	
	
	
	public static void getShopInfo(String sid,RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sellerid", sid);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_SHOP_DETAIL, params, callBack);
	}
	
	
	
	public static void getShopList(int page, int radius,double latitude,double longitude, String category,String keyword,String sort,RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// Page size comes from AppConfig.SHOPLIST_PAGESIZE and status is fixed at 1; the
		// coordinates sent are the ones held in AppLocation.
		params.addBodyParameter("page", page);
		params.addBodyParameter("limit", AppConfig.SHOPLIST_PAGESIZE);
		params.addBodyParameter("radius", radius);
		params.addBodyParameter("status", 1);
		params.addBodyParameter("latitude", AppLocation.latitude);
		params.addBodyParameter("longitude", AppLocation.longitude);
		params.addBodyParameter("category", category);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("sort", sort);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_FIND_SHOPLIST, params, callBack);
	}
	
	public static void getShopInfoWithMac(String mac,RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mac", mac);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_SALE_INFO_MAC, params, callBack);
	}
	
	

	
	public static void recordWifiRequestInfo(String sid,String ssid) {
		
		// Reading the device ID needs the phone-state permission; without it this call throws a
		// SecurityException.
		TelephonyManager tm = (TelephonyManager) GlobalContext.getApp().getSystemService(Service.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		
		WifiManager wifi = (WifiManager)(GlobalContext.getApp().getSystemService(Context.WIFI_SERVICE));  	
		WifiInfo info = wifi.getConnectionInfo();
		
		// MAC of the current Wi-Fi connection, sent with the shop id and SSID.
		String mac = info.getMacAddress();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("ssid", ssid);
		params.addBodyParameter("mac", mac);
		
		// No callback is passed, so the outcome of this request never reaches the caller.
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_RECORD_WIFI_REQUEST_INFO, params, null);
	}
	
	public static void recordSaleRequestInfo(String sid,String saleid,int seconds) {
		
		TelephonyManager tm = (TelephonyManager) GlobalContext.getApp().getSystemService(Service.TELEPHONY_SERVICE);
		AppLog.log("recordSaleRequestInfo sid="+sid+" saleid="+saleid+" seconds="+seconds);
		
		String imei = tm.getDeviceId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("saleid", saleid);
		// The seconds argument is sent under the readdate key.
		params.addBodyParameter("readdate", seconds);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_RECORD_SALE_REQUEST_INFO, params, null);
	}

	public static void getWifiList(RequestCallBack<String> callBack) {
		// Sends an empty parameter set; only the callback differs between callers.
		RequestParams params = new RequestParams();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL_WIFI_LIST, params, callBack);
	}

	public static void getWifiList2() {
		AppLog.log("getWifiList2=");
		getWifiList(new RequestCallBack<String>() {
			@Override
			@SuppressLint("DefaultLocale")
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppLog.log("getWifiList responseInfo="+responseInfo.result);

				try{
					// 响应内容为Base64编码的密文
					String data = CyptoUtils.decode(WIFI_LIST_KETY, Base64.decode(responseInfo.result));
					
					AppLog.log("decode data="+data);
					WifiListResult result = new Gson().fromJson(data, WifiListResult.class);
					List<WifiListResult.WifiItem> list = result.getData();
					// A missing or empty list returns early and leaves the existing map untouched.
					if (list == null || list.size() <= 0)
						return;
						
					// Cleared before refilling, so networks dropped from the new list do not
					// linger.
					GlobalContext.wifiAllMap.clear();
					for (WifiListResult.WifiItem item : list) {
						// Keys are lower-cased MACs, so lookups must lower-case too; for duplicate
						// MACs the last item wins.
						GlobalContext.wifiAllMap.put(item.getMac().toLowerCase(), item);
					}
					// Runs only after the map is rebuilt, so the connect check sees the fresh
					// list.
					JHQWifiConnectManager.getInstance().checkWifiConnect();
				}catch(Exception e)
				{
					// Any failure in decoding, parsing or reading a MAC is printed and swallowed;
					// the map keeps whatever state it had reached.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only logged, and the map keeps its previous contents.
				AppLog.log("getWifiList response error="+msg);
			}
		});
	}
	
}
