/*
 * Sends GET or POST requests on a new background thread and delivers a YYHttpResponse to a
 * listener on the UI thread. get and post turn a relative path into a full URL and pass the method
 * name to asyncRequest, which calls Http.openUrl and maps any exception to an error code and
 * message before building the response.
 */
package com.zalmetor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalmetor.common.AppConfig;

import java.net.SocketTimeoutException;

public class YYHttpRequest {

	public static final int RES_OK = 0;
	public static final int RES_TIMEOUT = 1;
	public static final int RES_NET_ERROR = 2;

	public static void get(Context ctx, String url, Bundle params, RequestListener listener) {
		// Any URL not starting with "http" is taken as a path, e.g. "user/info" becomes
		// AppConfig.SERVER + "user/info".
		if (!url.startsWith("http")) {
			url = AppConfig.SERVER + url;
		}
		asyncRequest(ctx, AppConfig.SERVER, url, params, "GET", listener);
	}

	public static void post(Context ctx, String url, Bundle params, RequestListener listener) {
		post(ctx, url, params, false, listener);
	}

	public static void post(Context ctx, String url, Bundle params, boolean isEncrty,
				RequestListener listener) {
		if (!url.startsWith("http")) {
			url = AppConfig.SERVER + url;
		} 
		asyncRequest(ctx, AppConfig.SERVER, url, params, "POST", listener);
	}

	public static void asyncRequest(final Context ctx, final String serverUrl, final String requestUrl,
			final Bundle params, final String httpMethod, final RequestListener requestListener) {
		// An empty URL only logs; no thread starts and the listener is never called.
		if (!requestUrl.equals("")) {
			Log.d("jhq.YYHttp", "request url is " + requestUrl + " and params is " + params.toString());
			
			new Thread() {
				@Override
				public void run() {
					String resp = "";
					int code = RES_OK;
					try {
						Log.d("jhq.YYHttp", requestUrl);
						resp = Http.openUrl(requestUrl, httpMethod, params, "");
					} catch (Exception e) {
						e.printStackTrace();
						code = RES_NET_ERROR;
						// A SocketTimeoutException gives RES_TIMEOUT, any other exception
						// RES_NET_ERROR; either way resp holds a short message instead of a body.
						if (e instanceof SocketTimeoutException) {
							code = RES_TIMEOUT;
							resp = "连接超时";
						}else{
							resp = "网络异常";
						}
						Log.d("jhq.YYHttp", "Exception:"+e);
					}
					Log.d("jhq.YYHttp", "resp:"+resp);
					final int _code = code;
					final String _resp = resp;
					// ctx must be an Activity, since the callback goes through runOnUiThread; a
					// null listener skips delivery entirely.
					if (requestListener != null){
						((Activity)ctx).runOnUiThread(new Runnable(){
							public void run() {
								requestListener.onComplete(new YYHttpResponse(_code, _resp));
							}
						});
					}
				}
			}.start();
		} else {
			Log.d("jhq.YYHttp", ":Async request url is empty.");
		}

	}

	public static interface RequestListener {
		public void onComplete(YYHttpResponse response);
	}

}
