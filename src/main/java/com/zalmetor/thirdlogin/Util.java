/*
 * Small helpers for the sign-in flow: a toast that is always posted to the main looper, and a
 * dialog close that does nothing.
 */
package com.zalmetor.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Util {

	/**
	 * Shown on the main thread, as sign-in callbacks may come from another one.
	 */
	public static void toastMessage(final Context context, final String message) {
		// Because the toast is posted even when called on the main thread, it shows only after the
		// current message finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Nothing in the sign-in flow opens a dialog through this class, so there is none to close.
	 */
	public static void dismissDialog() {
	}
}
