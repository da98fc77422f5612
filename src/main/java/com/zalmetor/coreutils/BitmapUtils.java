/*
 * Loads images into views in three tiers. display answers from the in-memory LRU cache on the
 * calling thread; on a miss a shared pool of three daemon threads tries the disk cache file, then
 * an HTTP download, decoding to fit the configured max size and writing good downloads back to
 * disk. Every callback from those threads goes through post, which runs it on the main thread only
 * while the view's latest request is still the same uri, so a reused view never receives an older
 * image. The config methods change defaultConfig, which display copies per request.
 */
package com.zalmetor.coreutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.zalmetor.coreutils.bitmap.BitmapCommonUtils;
import com.zalmetor.coreutils.bitmap.BitmapDisplayConfig;
import com.zalmetor.coreutils.bitmap.BitmapSize;
import com.zalmetor.coreutils.bitmap.callback.BitmapLoadFrom;
import com.zalmetor.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from a uri: from the memory cache, else the disk cache folder, else downloaded
 * off the main thread. The callback is told every step on the main thread.
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/**
	 * Static, so every BitmapUtils shares at most three loads at a time; daemon threads don't keep
	 * the VM alive at exit.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;
	private final String diskCachePath;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private boolean diskCacheEnabled = true;
	/**
	 * Sized in bytes to an eighth of the heap limit: with a 256 MB limit the cache holds 32 MB,
	 * about four 1080x1920 ARGB_8888 bitmaps.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Bytes the pixels take: a 1080x1920 ARGB_8888 bitmap has 4320-byte rows, 4320 * 1920
			// = 8294400.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/** The uri each container was last asked to show; a late answer for an older uri is dropped. */
	private final Map<View, String> requested = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		// Disk copies live in a "bitmaps" folder under the app's cache dir.
		this(context, new File(context.getCacheDir(), "bitmaps").getAbsolutePath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCachePath = diskCachePath;
		// Images are decoded no bigger than the screen unless configDefaultBitmapMaxSize sets
		// another size.
		defaultConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		return configDefaultLoadingImage(context.getResources().getDrawable(resId));
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		defaultConfig.setLoadingDrawable(drawable);
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
		defaultConfig.setBitmapMaxSize(maxSize);
		return this;
	}

	/**
	 * Call on the main thread. The loading image (also shown on failure) and the other settings
	 * are those configured at the time of the call.
	 */
	public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
		// The copy fixes this request's settings; config calls made while it loads don't affect
		// it.
		final BitmapDisplayConfig config = defaultConfig.copy();
		// Recorded before the empty-uri check, so even an empty uri makes any pending load for the
		// view's previous uri be dropped in post.
		requested.put(container, uri);
		callBack.onPreLoad(container, uri, config);
		if (config.getLoadingDrawable() != null)
			callBack.setDrawable(container, config.getLoadingDrawable());
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, config.getLoadingDrawable());
			return;
		}
		// A memory hit completes at once on this thread, without onLoadStarted.
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		callBack.onLoadStarted(container, uri, config);
		// Read now so this load keeps the setting it started with.
		final boolean useDisk = diskCacheEnabled;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				try {
					// The file is named by MD5.getMD5 of the uri inside diskCachePath.
					File file = new File(diskCachePath, MD5.getMD5(uri));
					if (useDisk && file.isFile())
						bitmap = decode(readAll(new FileInputStream(file), null), config);
					// Taken when there is no cache file or its bytes no longer decode; the
					// download then overwrites the file.
					if (bitmap == null) {
						from = BitmapLoadFrom.URI;
						byte[] data = download(container, uri, config, callBack);
						bitmap = decode(data, config);
						// Written only after decoding worked, so the disk never holds bytes known
						// to fail.
						if (useDisk && bitmap != null)
							writeFile(file, data);
					}
				} catch (Exception e) {
					// A bad URL, an HTTP error status or an I/O failure all end here with bitmap
					// null, which reports onLoadFailed.
					AppLog.d(TAG, "load " + uri + " failed: " + e);
				}
				if (bitmap != null)
					memoryCache.put(uri, bitmap);
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				post(container, uri, new Runnable() {
					@Override
					public void run() {
						if (result != null)
							callBack.onLoadCompleted(container, uri, result, config, loadFrom);
						else
							callBack.onLoadFailed(container, uri, config.getLoadingDrawable());
					}
				});
			}
		});
	}

	private <T extends View> byte[] download(final T container, final String uri, final BitmapDisplayConfig config,
			final DefaultBitmapLoadCallBack<T> callBack) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			int status = conn.getResponseCode();
			// Any status outside 2xx is a failure, with its code in the message.
			if (status < 200 || status >= 300)
				throw new Exception("HTTP " + status);
			// getContentLength gives -1 when unknown; then no progress is reported at all.
			final long total = conn.getContentLength();
			return readAll(conn.getInputStream(), total <= 0 ? null : new Progress() {
				@Override
				public void onProgress(final long current) {
					post(container, uri, new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(container, uri, config, total, current);
						}
					});
				}
			});
		} finally {
			// Runs whether reading succeeded or threw.
			conn.disconnect();
		}
	}

	private interface Progress {
		void onProgress(long current);
	}

	private static byte[] readAll(InputStream in, Progress progress) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Progress is reported after each read with the byte count so far; each report posts a
			// separate onLoading to the main thread.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				if (progress != null)
					progress.onProgress(out.size());
			}
			return out.toByteArray();
		} finally {
			// Closes the stream in every case, including the FileInputStream opened in run.
			in.close();
		}
	}

	/** A cache file that can't be written only costs a later download. */
	private static void writeFile(File file, byte[] data) {
		try {
			// Creates the cache folder on the first write.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AppLog.d(TAG, "cache " + file + " not written: " + e);
		}
	}

	/** Decodes with the configured Bitmap.Config, halving the size while it exceeds the max size. */
	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		BitmapSize max = config.getBitmapMaxSize();
		int sample = 1;
		// The sample doubles until both sides fit: 4000x3000 against 1080x1920 tries 1, 2, then 4,
		// giving about 1000x750. A max with a zero side means no limit.
		while (max != null && max.getWidth() > 0 && max.getHeight() > 0
				&& (options.outWidth / sample > max.getWidth() || options.outHeight / sample > max.getHeight()))
			sample *= 2;
		options.inJustDecodeBounds = false;
		// inSampleSize takes the power of two found above.
		options.inSampleSize = sample;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Runs the step on the main thread if the container still shows this uri. */
	private void post(final View container, final String uri, final Runnable step) {
		// The check runs on the main thread, the same thread display writes requested on, so the
		// map is read and written from one thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uri.equals(requested.get(container)))
					step.run();
			}
		});
	}
}
