/*
 * Runs one blocking HttpURLConnection request on a new thread for each send call and hands the
 * outcome to the callback on the main looper. request turns RequestParams into a query or form
 * body, rejects non-2xx statuses and reads the whole body as UTF-8 text. Every exception ends in
 * onFailure as an HttpException. post is the only way to the callback and does nothing when there
 * is none.
 */
package com.zalmetor.coreutils;

import android.os.Handler;
import android.os.Looper;

import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.RequestParams;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.coreutils.http.client.HttpRequest.HttpMethod;
import com.zalmetor.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request on its own thread and tells the callback (if any) on the main thread.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					post(callBack, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					AppLog.d(TAG, method + " " + url + " failed: " + e);
					// An HttpException thrown by request is kept as it is, so a status failure
					// reaches onFailure with its "HTTP <code> <message>" text. Any other exception
					// is wrapped, with the original kept as its cause.
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					post(callBack, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * When callBack is null nothing is posted, so send may be used without a listener.
	 */
	private static void post(RequestCallBack<String> callBack, Runnable runnable) {
		if (callBack != null)
			new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws Exception {
		String form = params == null ? "" : params.toFormString();
		if (method == HttpMethod.GET && form.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Only 200..299 counts as success; any other status is thrown before the body is read.
			if (status < 200 || status >= 300)
				throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs whether the request succeeds or throws, so the connection is always released.
			conn.disconnect();
		}
	}
}
