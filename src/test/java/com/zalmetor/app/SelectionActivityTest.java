/*
 * Tests SelectionActivity, whose list of featured banners comes from the selectionBanners.bin
 * cache at start and from the server after a location fix, with pull-to-refresh to ask again and a
 * status tip when offline. setUp deletes the cache and marks the location as unknown, and fix()
 * supplies TestSupport's coordinates. Titles are read from the adapter between the header and
 * footer rows. The row image is checked by sampling its centre pixel. Failures are covered by
 * switching off the network or pointing AppConfig.URL_NEARBY_SELECT at a path the server lacks.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.BannerInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.location.AppLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
	/**
	 * The order the server's reply lists them in, which the list must keep.
	 */
	private static final List<String> SERVER_TITLES = Arrays.asList("川菜馆必点五道菜", "周末逛街好去处", "江景房入住体验", "本周新片推荐");
	/**
	 * A one-banner reply; the failure test also compares the cache file byte for byte with it.
	 */
	private static final String CACHED = "{\"err_code\":0,\"desc\":\"ok\",\"data\":[{\"id\":\"1\",\"sid\":\"9\",\"title\":\"上次的精选\",\"banner_url\":\"http://h/1\"}]}";
	private Context app;
	private File cache;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The same file path the activity reads through its context, so deleting or writing it
		// here is what the activity sees.
		cache = app.getFileStreamPath("selectionBanners.bin");
		cache.delete();
		// Without a fix, creating the activity fetches nothing; only a fix makes it ask the
		// server.
		AppLocation.locateSuccess = false;
	}

	private void fix() {
		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		AppLocation.locateSuccess = true;
	}

	private static ListView list(SelectionActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.SelectionScroll)).getRefreshableView();
	}

	private static List<String> titles(SelectionActivity a) {
		List<String> t = new ArrayList<String>();
		ListView lv = list(a);
		// Stops before the footer rows and starts after the header rows, so only banner items are
		// cast to BannerInfo.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			t.add(((BannerInfo) lv.getItemAtPosition(i)).getTitle());
		return t;
	}

	private static boolean tipShown(SelectionActivity a) {
		return a.getStatusTip().getStatusTipView().getVisibility() == View.VISIBLE;
	}

	private static Bitmap shownBitmap(ImageView v) {
		Drawable d = v.getDrawable();
		if (d instanceof TransitionDrawable)
			d = ((TransitionDrawable) d).getDrawable(1);
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static boolean isGreen(Bitmap b) {
		// A null bitmap yields pixel 0, which fails the green test; green means a green channel
		// above 100 with red and blue both below 100.
		int px = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.green(px) > 100 && Color.red(px) < 100 && Color.blue(px) < 100;
	}

	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// Drags from y = 20 down to 900 in 20 px steps, each event timed y ms after the down, and
		// lifts at 1000 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 900; y += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	private void writeCache() throws Exception {
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(CACHED.getBytes());
		}
	}

	@Test
	public void cacheShowsAtOnceLocationFillsFromTheServerAndPullingAsksAgain() throws Exception {
		writeCache();
		SelectionActivity a = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		// The cache shows at once, with no fix and no tip.
		assertEquals(Arrays.asList("上次的精选"), titles(a));
		assertFalse(tipShown(a));

		// Deleted before the fix, so its return proves the server reply was written.
		cache.delete();
		fix();
		app.sendBroadcast(new Intent("broadcast.location"));
		assertTrue(TestSupport.waitFor(() -> titles(a).equals(SERVER_TITLES) && cache.exists()));
		ListView lv = list(a);
		// getChildAt counts only rows on screen, so the first banner row sits at the header count
		// minus the first visible position.
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		assertEquals("川菜馆必点五道菜", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView img = (ImageView) row.findViewById(R.id.image);
		assertTrue("green.png shown", TestSupport.waitFor(() -> isGreen(shownBitmap(img))));

		// a later fix asks nothing; pulling the list asks again
		cache.delete();
		// The fix is repeated after another delete; the cache staying absent shows that nothing
		// was fetched.
		app.sendBroadcast(new Intent("broadcast.location"));
		TestSupport.settle();
		assertFalse(cache.exists());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.SelectionScroll);
		pull(ptr);
		assertTrue(ptr.isRefreshing());
		assertTrue(TestSupport.waitFor(() -> !ptr.isRefreshing() && cache.exists()));
	}

	@Test
	public void fixAtStartFillsTheListARowOpensItsSaleAndMyCenterOpensMy() {
		fix();
		SelectionActivity a = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> titles(a).equals(SERVER_TITLES) && !tipShown(a)));

		ListView lv = list(a);
		// Position 2 is the second banner, 周末逛街好去处, because one header row comes before the data.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent sale = shadowOf(a).getNextStartedActivity();
		assertEquals(WebSaleDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals(System.getProperty("zalmetor.server") + "/sale/8002.html",
				sale.getBundleExtra("promotionInfo").getString("url"));
		assertEquals("周末逛街好去处", sale.getBundleExtra("promotionInfo").getString("title"));

		a.findViewById(R.id.my_center).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheScreenUnregistersItsLocationReceiver() {
		Intent fix = new Intent("broadcast.location");
		ActivityController<SelectionActivity> c = Robolectric.buildActivity(SelectionActivity.class).setup();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(fix));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(fix));
	}

	@Test
	public void offlineTheTipAndAPullEndAndNothingIsAsked() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app offline, so the tip shows as soon as the screen
		// opens.
		shadowOf(cm).setActiveNetworkInfo(null);

		SelectionActivity a = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		assertTrue(tipShown(a));
		fix();
		app.sendBroadcast(new Intent("broadcast.location"));
		TestSupport.settle();
		// Even offline, the fix hides the tip, and no list appears.
		assertFalse(tipShown(a));

		// already located when the screen opens
		SelectionActivity b = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		TestSupport.settle();
		assertFalse(tipShown(b));
		PullToRefreshListView ptr = (PullToRefreshListView) b.findViewById(R.id.SelectionScroll);
		pull(ptr);
		TestSupport.settle();
		// Offline, the pull ends rather than staying in the refreshing state.
		assertFalse(ptr.isRefreshing());
		assertEquals(0, titles(a).size() + titles(b).size());
		assertFalse(cache.exists());
	}

	@Test
	public void aFailedReplyKeepsTheCachedListAndEndsTheWaitAndThePull() throws Exception {
		String url = AppConfig.URL_NEARBY_SELECT;
		// A path the server has no answer for, restored in finally so other tests reach the real
		// endpoint.
		AppConfig.URL_NEARBY_SELECT = System.getProperty("zalmetor.server") + "/api/Missing.ashx";
		try {
			writeCache();
			fix();
			SelectionActivity a = Robolectric.buildActivity(SelectionActivity.class).setup().get();
			PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.SelectionScroll);
			pull(ptr);
			assertTrue(ptr.isRefreshing());
			// The failed reply must end the refresh, and it leaves both the list and the cache
			// file exactly as CACHED.
			assertTrue(TestSupport.waitFor(() -> !ptr.isRefreshing()));
			TestSupport.settle();
			assertEquals(Arrays.asList("上次的精选"), titles(a));
			assertFalse(tipShown(a));
			assertEquals(CACHED, new String(Files.readAllBytes(cache.toPath())));
		} finally {
			AppConfig.URL_NEARBY_SELECT = url;
		}
	}
}
