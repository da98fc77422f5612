/*
 * Receives a hook for each stage of a bitmap load. The pre-load, start and progress hooks do
 * nothing unless a subclass overrides them. Completion and failure both place an image on the
 * container: as its image for an ImageView, otherwise as its background.
 */
package com.zalmetor.coreutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zalmetor.coreutils.bitmap.BitmapDisplayConfig;

/**
 * Told the steps of BitmapUtils.display on the main thread. Shows the bitmap in an ImageView, or
 * as the background of any other view.
 */
public class DefaultBitmapLoadCallBack<T extends View> {

	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	/** Download progress in bytes; only called when the total is known (above 0). */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// Building the BitmapDrawable with the container's resources gives it the screen density
		// for sizing.
		if (container instanceof ImageView)
			((ImageView) container).setImageBitmap(bitmap);
		else
			container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
	}

	public void onLoadFailed(T container, String uri, Drawable drawable) {
		// Failure goes through setDrawable, so the given drawable lands exactly where a loaded
		// bitmap would.
		setDrawable(container, drawable);
	}

	public void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView)
			((ImageView) container).setImageDrawable(drawable);
		else
			container.setBackgroundDrawable(drawable);
	}
}
