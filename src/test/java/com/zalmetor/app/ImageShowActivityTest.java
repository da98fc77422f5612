/*
 * Drives ImageShowActivity under Robolectric against the image server named by the zalmetor.server
 * system property. It checks that the activity opens on the page the "current" extra names, keeps
 * a page counter, fetches each page's image and hides the page's progress views once the image
 * lands. Both tests put the URL list in the intent as "infos". They then read the pager's
 * mCurrentView and its parent page to inspect the drawable and the progress views. Loading is
 * asynchronous, so every load check goes through TestSupport.waitFor rather than a plain
 * assertion.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.views.imageshow.ImageShowViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

	/**
	 * True only when the current image view holds a BitmapDrawable and both progress views on its
	 * parent page are GONE; the parent must be the page layout that holds those views.
	 */
	private static boolean shown(ImageShowViewPager pager) {
		View page = (View) pager.mCurrentView.getParent();
		return pager.mCurrentView.getDrawable() instanceof BitmapDrawable
				&& page.findViewById(R.id.progress).getVisibility() == View.GONE
				&& page.findViewById(R.id.progress_text).getVisibility() == View.GONE;
	}

	@Test
	public void opensOnTheTappedImageLoadsItAndPagesToTheOthers() {
		// A query of its own keeps each URL out of the memory cache other tests fill.
		String base = System.getProperty("zalmetor.server") + "/image/";
		ArrayList<String> urls = new ArrayList<String>();
		for (String name : new String[] { "red", "green", "teal", "blue", "orange" })
			urls.add(base + name + ".png?" + System.nanoTime());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class);
		intent.putStringArrayListExtra("infos", urls);
		// The index is zero-based: 1 opens the second of five URLs, which the counter shows as
		// index + 1 over the list size, "2/5".
		intent.putExtra("current", 1);
		ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();

		ImageShowViewPager pager = (ImageShowViewPager) show.findViewById(R.id.image_pager);
		TextView number = (TextView) show.findViewById(R.id.page_number);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/5", number.getText().toString());
		assertTrue(TestSupport.waitFor(() -> shown(pager)));

		// Page 4 is made now; its answer can only arrive once the main looper runs.
		pager.setCurrentItem(3);
		assertEquals("4/5", number.getText().toString());
		// Read right after paging and before any wait, so the progress view must still be VISIBLE
		// while the fetch is pending.
		View page = (View) pager.mCurrentView.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
		// Kept so the wait can tell the fetched bitmap from the drawable shown while loading;
		// shown alone would also pass if that drawable were a BitmapDrawable.
		Object placeholder = pager.mCurrentView.getDrawable();
		assertTrue(TestSupport.waitFor(() -> shown(pager) && pager.mCurrentView.getDrawable() != placeholder));

		// A swipe to the left on the unzoomed image pages to the next one.
		long t = SystemClock.uptimeMillis();
		// Down at 90% of the width, then eight moves 10 ms apart, each 10% further left (i = 8
		// gives 0.9 - 0.8 = 0.1), then up at 90 ms at 10%.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// The swipe lands on index 4, the last of the five pages.
		assertEquals("5/5", number.getText().toString());
		assertTrue(TestSupport.waitFor(() -> shown(pager)));
	}

	@Test
	public void anImageTheServerLacksHidesTheProgress() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(System.getProperty("zalmetor.server") + "/image/missing.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class);
		intent.putStringArrayListExtra("infos", urls);
		ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();

		View page = (View) ((ImageShowViewPager) show.findViewById(R.id.image_pager)).mCurrentView.getParent();
		assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE
				&& page.findViewById(R.id.progress_text).getVisibility() == View.GONE));
	}
}
