/*
 * Immutable holder whose result is read straight from the public field.
 */
package com.zalmetor.coreutils.http;

/**
 * A successful answer; result is the body.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
