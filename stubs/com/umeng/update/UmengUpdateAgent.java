// Stand-in for the update SDK: an app store that answers "no update" unless a test offers a version.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static String offeredVersion;

	/** Test hook: the version the store offers from now on; null: none. No app code calls it. */
	public static void setOfferedVersion(String version) {
		offeredVersion = version;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/** Answers later on the main thread, to the listener set by then. */
	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l == null)
					return;
				String version = offeredVersion;
				// Only statuses 0 and 1 occur here; the SDK also reports no Wi-Fi (2) and timeout
				// (3).
				if (version == null) {
					l.onUpdateReturned(1, null);
				} else {
					l.onUpdateReturned(0, new UpdateResponse(version));
				}
			}
		});
	}
}
