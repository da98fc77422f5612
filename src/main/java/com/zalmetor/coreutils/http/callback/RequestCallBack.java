/*
 * Subclasses implement both methods. Each send that is given a callback invokes exactly one of
 * them.
 */
package com.zalmetor.coreutils.http.callback;

import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.ResponseInfo;

/**
 * Told the outcome of HttpUtils.send, on the main thread.
 */
public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
