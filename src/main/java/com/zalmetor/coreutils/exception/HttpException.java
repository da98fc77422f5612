/*
 * A checked exception carrying either a text such as an HTTP status line or the underlying
 * exception as its cause.
 */
package com.zalmetor.coreutils.exception;

/**
 * A request that failed: no answer, or an answer with a non-2xx status.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
