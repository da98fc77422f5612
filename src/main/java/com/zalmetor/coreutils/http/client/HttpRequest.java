/*
 * The methods HttpUtils accepts; name() is used as the request method text.
 */
package com.zalmetor.coreutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST, GET
	}
}
