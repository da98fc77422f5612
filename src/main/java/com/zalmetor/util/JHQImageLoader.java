/*
 * Loads images for ImageView targets through a lazily created singleton. It returns a bitmap at
 * once when one is cached; otherwise it starts a background download and delivers the result later
 * through a callback. A finished download is kept as a soft reference keyed by URL and saved as a
 * JPEG named by the URL hash via FileUtils. The bitmap is then posted back to the thread that
 * called loadImage. FileUtils.init must run first so that the cache path resolves.
 */
package com.zalmetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalmetor.http.DownBitmap;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks in a soft-reference memory cache first. Next it checks the disk cache, named by the URL's
 * MD5. Last it downloads on a pool of MAX_THREADS threads.
 */
public class JHQImageLoader {
	private static final int MAX_THREADS = 6;
	private static JHQImageLoader loader = null;
	private Map<String, SoftReference<Bitmap>> imageCaches = null;
	private ExecutorService threadPools = null;

	private JHQImageLoader(Context ctx) {
		imageCaches = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * The context matters only on the first call, and the constructor does not keep it.
	 */
	public static JHQImageLoader getInstance(Context ctx) {
		if (loader == null) {
			loader = new JHQImageLoader(ctx.getApplicationContext());
		}
		return loader;
	}

	/**
	 * A cached bitmap is set here directly; a downloaded one is set later by the callback when its
	 * message arrives.
	 */
	public static void loadImageAsync(Context ctx, final ImageView imageView,
			String imgUrl) {
		Bitmap bitmap = null;
		try {
			bitmap = JHQImageLoader.getInstance(ctx).loadImage(imageView,
					imgUrl, new ImageDownloadCallBack() {
						@Override
						public void onImageDownload(ImageView imageView,
								Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			AppLog.d("jhq", "bitmap height=" + bitmap.getHeight() + ", width="
					+ bitmap.getWidth());
			AppLog.d("jhq", "use img cache");
			imageView.setImageBitmap(bitmap);
		}
	}

	public Bitmap loadImage(final ImageView imageView, final String imageUrl,
			final ImageDownloadCallBack imageDownloadCallBack) {
		Bitmap ret = null;
		if (imageUrl == null || imageUrl.equals("")) {
			return ret;
		}
		AppLog.d("jhq", "loadimg: imageUrl=" + imageUrl);

		final String filename = MD5.getMD5(imageUrl);
		final String filepath = FileUtils.getImageCachePath() + filename;
		AppLog.d("jhq", "loadimg: filepath=" + filepath);

		// A soft reference that has been cleared falls through to the disk check.
		if (imageCaches.containsKey(imageUrl)) {
			SoftReference<Bitmap> soft = imageCaches.get(imageUrl);
			ret = soft.get();
			if (ret != null) {
				return ret;
			}
		}

		// A disk hit is decoded synchronously on the calling thread and is not added to the memory
		// cache.
		if (FileUtils.exist(filepath)) {
			ret = BitmapFactory.decodeFile(filepath);
			return ret;
		}

		if (imageUrl == null || imageUrl.equals("")) {
			return ret;
		}
		// The pool is created on the first cache miss and shared by all later downloads.
		if (threadPools == null) {
			threadPools = Executors.newFixedThreadPool(MAX_THREADS);
		}

		// The Handler binds to the calling thread's Looper, so loadImage needs a thread with a
		// Looper, and the callback runs on that thread.
		final Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 111) {
					if (imageDownloadCallBack == null) {
						return;
					}
					Bitmap bit = (Bitmap) msg.obj;
					imageDownloadCallBack.onImageDownload(imageView, bit);
				}
				super.handleMessage(msg);
			}
		};

		// This Thread serves only as a Runnable handed to the pool; it is never started itself.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap bit = null;
				try {
					InputStream in = DownBitmap.getInstance().getInputStream(imageUrl);
					bit = BitmapFactory.decodeStream(in, null, null);
					in.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
				AppLog.d("jhq", "loadimg finish: imageUrl=" + imageUrl + ";bit="
						+ bit);
				if (bit != null) {
					imageCaches.put(imageUrl, new SoftReference<Bitmap>(bit));
					// 保存到文件
					FileUtils.saveBitmap(filename, bit);
					Message msg = hand.obtainMessage();
					msg.what = 111;
					msg.obj = bit;
					hand.sendMessage(msg);
				}

			}
		};
		threadPools.execute(thread);

		// On this path ret is still null, and the bitmap arrives later through
		// imageDownloadCallBack.
		return ret;
	}

	public interface ImageDownloadCallBack {
		void onImageDownload(ImageView imageView, Bitmap bitmap);
	}
}
