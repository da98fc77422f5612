/*
 * Gives image loading one shared instance, created on first use under a lock. That instance opens
 * a plain GET for a URL with fixed timeouts and returns the raw body stream.
 */
package com.zalmetor.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens image downloads for JHQImageLoader.
 */
public class DownBitmap {
	private static DownBitmap instance;

	public static synchronized DownBitmap getInstance() {
		if (instance == null) {
			instance = new DownBitmap();
		}
		return instance;
	}

	/**
	 * The body stream of a GET of url; the caller reads it to its end.
	 */
	public InputStream getInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Times are in milliseconds: 15 s to connect and 20 s for each read. A slower server
		// causes a SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		return conn.getInputStream();
	}
}
