/*
 * Performs one blocking request for each openUrl call, on the caller's thread. encode turns the
 * Bundle into a form string, which becomes either the URL query or the POST body. The whole reply
 * is read as UTF-8 text.
 */
package com.zalmetor.http;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Http {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * The body of a GET (params as the query) or of a form POST of params, as UTF-8 text. Errors
	 * are thrown as they come: a timeout stays a SocketTimeoutException. file is not used (no
	 * caller uploads one).
	 */
	public static String openUrl(String url, String method, Bundle params, String file)
			throws IOException {
		String query = encode(params);
		// Only the exact text "POST" posts; any other value, including null, goes out as the
		// connection's default GET.
		boolean post = "POST".equals(method);
		if (!post && query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// For a status of 400 or above, HttpURLConnection throws an IOException here, so error
			// replies reach the caller as exceptions and not as text.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			// Values are written with toString, so an int 2 under "page" becomes "page=2"; a null
			// value is sent empty.
			Object value = params.get(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return sb.toString();
	}
}
