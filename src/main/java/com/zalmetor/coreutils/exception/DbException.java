/*
 * A single checked exception type that wraps whatever failed underneath as its cause.
 */
package com.zalmetor.coreutils.exception;

/**
 * Any failure of a DbUtils call.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
