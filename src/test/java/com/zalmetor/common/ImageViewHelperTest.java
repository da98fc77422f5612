/*
 * Checks that ImageViewHelper.loadImage shows the served 64×64 image in an ImageView through a
 * TransitionDrawable. It then checks that displaying the same address again through the shared
 * getBitmapUtils instance is answered from the memory cache. The second load relies on the first
 * one having finished, so the first waitFor must pass before it starts.
 */
package com.zalmetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.zalmetor.TestSupport;
import com.zalmetor.coreutils.bitmap.BitmapDisplayConfig;
import com.zalmetor.coreutils.bitmap.callback.BitmapLoadFrom;
import com.zalmetor.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageViewHelperTest {

	@Test
	public void loadImageShowsTheServedImageAndALaterLoadComesFromTheCache() {
		// A query of its own keeps other tests' loads of red.png out of the caches.
		String url = System.getProperty("zalmetor.server") + "/image/red.png?t6=" + System.nanoTime();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageViewHelper.loadImage(first, url);
		assertTrue(TestSupport.waitFor(() -> first.getDrawable() instanceof TransitionDrawable));
		// Index 1 is the layer the transition fades to, and that layer holds the loaded bitmap.
		Bitmap shown = ((BitmapDrawable) ((TransitionDrawable) first.getDrawable()).getDrawable(1)).getBitmap();
		assertEquals(64, shown.getWidth());
		assertEquals(64, shown.getHeight());

		List<BitmapLoadFrom> from = new ArrayList<BitmapLoadFrom>();
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		// The callback records where the bitmap came from. The super call stays, so the bitmap
		// still reaches the view, which the last assertion reads.
		ImageViewHelper.getBitmapUtils().display(second, url, new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom loadFrom) {
				super.onLoadCompleted(container, uri, bitmap, config, loadFrom);
				from.add(loadFrom);
			}
		});
		assertTrue(TestSupport.waitFor(() -> !from.isEmpty()));
		// Only the first callback is checked. MEMORY_CACHE shows that the first load left the
		// bitmap in the cache that getBitmapUtils shares.
		assertEquals(BitmapLoadFrom.MEMORY_CACHE, from.get(0));
		assertEquals(64, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
	}
}
