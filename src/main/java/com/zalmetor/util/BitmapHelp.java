/*
 * Holds one lazily created BitmapUtils for the whole process, built from the context given on the
 * first call; contexts passed later are ignored.
 */
package com.zalmetor.util;

import android.content.Context;

import com.zalmetor.coreutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(appContext);
		return bitmapUtils;
	}

}
