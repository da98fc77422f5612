/*
 * One shared handler that init installs as the process-wide default for uncaught exceptions. It
 * logs each exception with its thread's name and then passes it to the handler that was the
 * default at install time, so the platform's usual crash handling still follows.
 */
package com.zalmetor.common;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "jhq.CrashHandler";
	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * A second call (a new Application in the same process) keeps the first chain, so the
	 * handler never hands on to itself.
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// With no earlier handler the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
