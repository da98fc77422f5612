/*
 * Keeps name/value pairs in insertion order, with duplicates allowed. It renders them as one
 * URL-encoded string, used as a query or as a POST body.
 */
package com.zalmetor.coreutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a request, sent as application/x-www-form-urlencoded (UTF-8).
 */
public class RequestParams {
	private final List<String[]> params = new ArrayList<String[]>();

	/**
	 * The value is sent as its String.valueOf text (ints, doubles, strings); null is sent empty.
	 */
	public void addBodyParameter(String name, Object value) {
		params.add(new String[] { name, value == null ? "" : String.valueOf(value) });
	}

	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0)
					sb.append('&');
				// Names and values are both encoded, so for example name "q" with value "a b&c"
				// gives "q=a+b%26c".
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not reached in practice.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
