/*
 * Holds the display settings for one image in mutable fields with plain accessors. copy returns a
 * new holder with the same three values, so a shared base config can be adjusted per call without
 * being changed. The drawable and size objects are shared by the two holders, not duplicated.
 */
package com.zalmetor.coreutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * How one image is shown: the image shown while loading (and on failure), the decoding config and
 * the largest size decoded.
 */
public class BitmapDisplayConfig {
	private Drawable loadingDrawable;
	/**
	 * ARGB_8888, four bytes per pixel, is used unless setBitmapConfig changes it.
	 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Null until setBitmapMaxSize is called.
	 */
	private BitmapSize bitmapMaxSize;

	public BitmapDisplayConfig copy() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.loadingDrawable = loadingDrawable;
		config.bitmapConfig = bitmapConfig;
		config.bitmapMaxSize = bitmapMaxSize;
		return config;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}
}
