/*
 * Exercises MyNearbyActivity. A "broadcast.location" broadcast makes it fetch banners that fill a
 * slider with one dot per banner and a table of rows, and both kinds are cached in
 * nearbyBanners.bin and nearbyNewBanners.bin for the next start. setUp places a successful fix at
 * TestSupport's coordinates, zeroes AppGlobal.lastRefreshLat and turns AppConfig.DEBUG on. Every
 * activity made through start() is recorded so @After can pause and stop it, after which DEBUG
 * gets back the value captured when the test instance was built. Other tests cover
 * pull-to-refresh, the category buttons that wait for a fix, the debug city dialog and
 * unregistering the receiver.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sun.net.httpserver.HttpServer;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.location.AppLocation;
import com.zalmetor.model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyNearbyActivityTest {
	/**
	 * Filled only by start(); tests that build a controller directly manage its lifecycle
	 * themselves.
	 */
	private final List<ActivityController<MyNearbyActivity>> started = new ArrayList<>();
	/**
	 * Captured at construction, before setUp overwrites it, so stopSliders can restore the value
	 * each test found.
	 */
	private final boolean debug = AppConfig.DEBUG;

	@Before
	public void setUp() {
		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		AppLocation.locateSuccess = true;
		// Zeroed so that a broadcast is not treated as a repeat of the last refresh; the slider
		// test zeroes it again before its second broadcast to get a new reply.
		AppGlobal.lastRefreshLat = 0;
		AppConfig.DEBUG = true;
	}

	@After
	public void stopSliders() {
		for (ActivityController<MyNearbyActivity> c : started)
			c.pause().stop();
		AppConfig.DEBUG = debug;
	}

	private MyNearbyActivity start() {
		ActivityController<MyNearbyActivity> c = Robolectric.buildActivity(MyNearbyActivity.class).setup();
		started.add(c);
		return c.get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String title(MyNearbyActivity a) {
		return text(a.getWindow().getDecorView(), R.id.tv_title);
	}

	/**
	 * slides counts the dots and rows the table's children: shown(a, 4, 2) means four slider
	 * banners and two table rows.
	 */
	private static boolean shown(MyNearbyActivity a, int slides, int rows) {
		return ((ViewGroup) a.findViewById(R.id.v_dot_layout)).getChildCount() == slides
				&& ((ViewGroup) a.findViewById(R.id.new_table_layout)).getChildCount() == rows;
	}

	/** Which dot has the focused background. */
	private static int focusedDot(MyNearbyActivity a) {
		// Compares each dot's background resource with dot_focused, fails if more than one
		// matches, and returns -1 when none does.
		ViewGroup dots = a.findViewById(R.id.v_dot_layout);
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_focused) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	/**
	 * Depth-first: returns the text of the first TextView found under v, or null when there is
	 * none.
	 */
	private static String label(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = label(((ViewGroup) v).getChildAt(i));
			if (s != null)
				return s;
		}
		return null;
	}

	private static String saleUrl(Intent i) {
		// Fails unless the intent opens WebSaleDetailActivity; the URL is read from its
		// "promotionInfo" bundle.
		assertEquals(WebSaleDetailActivity.class.getName(), i.getComponent().getClassName());
		return i.getBundleExtra("promotionInfo").getString("url");
	}

	@Test
	public void locationFixFillsSliderAndGridWhichOpenSalesAndAreShownFromCacheNextTime() {
		MyNearbyActivity a = start();
		ViewGroup grid = a.findViewById(R.id.new_table_layout);
		assertTrue(shown(a, 0, 0));
		a.sendBroadcast(new Intent("broadcast.location"));
		assertTrue(TestSupport.waitFor(() -> shown(a, 4, 2)));

		assertEquals("手工拉面 午市八折", title(a));
		assertEquals(0, focusedDot(a));
		ViewPager pager = a.findViewById(R.id.nearbySlidePager);
		// Page 2 is the third banner, so its title shows and dot 2 takes the focus.
		pager.setCurrentItem(2);
		assertEquals("城市广场 积分双倍", title(a));
		assertEquals(2, focusedDot(a));
		// Pager children are not kept in page order, so the child tagged with index 2 is found and
		// clicked; it opens sale 7003, two after the first banner's 7001.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(2).equals(pager.getChildAt(i).getTag(R.id.tag_index)))
				pager.getChildAt(i).performClick();
		assertTrue(saleUrl(shadowOf(a).getNextStartedActivity()).endsWith("/sale/7003.html"));

		// five type-2 banners: two rows, the fifth is not shown
		View row2 = grid.getChildAt(1);
		assertEquals("海港大排档", text(grid.getChildAt(0), R.id.title2));
		assertEquals("时尚百货", text(row2, R.id.title2));
		assertEquals("全场满300减50", text(row2, R.id.desc2));
		row2.findViewById(R.id.item2).performClick();
		assertTrue(saleUrl(shadowOf(a).getNextStartedActivity()).endsWith("/sale/7104.html"));

		// Both cache files must be written before the second start. That activity gets no
		// broadcast, so its four slides and two rows can only come from the cache.
		assertTrue(TestSupport.waitFor(() -> a.getFileStreamPath("nearbyBanners.bin").length() > 0
				&& a.getFileStreamPath("nearbyNewBanners.bin").length() > 0));
		TestSupport.settle();
		MyNearbyActivity again = start();
		assertTrue(shown(again, 4, 2));
		assertEquals("手工拉面 午市八折", title(again));
	}

	@Test
	public void pullingAsksForBothBannerKinds() {
		MyNearbyActivity a = start();
		PullToRefreshScrollView pull = a.findViewById(R.id.MySearchScroll);
		long t = SystemClock.uptimeMillis();
		// A drag from y = 10 down to 400 in 10 px steps is long enough to start a refresh, which
		// ends only once both banner kinds are shown.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 10)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(pull.isRefreshing());

		assertTrue(TestSupport.waitFor(() -> shown(a, 4, 2)));
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void eachCategoryOpensItsShopListOnceLocated() {
		int[] buttons = { R.id.search_categ_food, R.id.search_categ_market, R.id.Search_supermarket,
				R.id.Search_woman, R.id.Search_parenting, R.id.Search_car, R.id.search_categ_amuse,
				R.id.Search_bodybuilding, R.id.search_categ_hotel };
		// With no fix, a category tap opens a "正在定位中..." progress dialog and starts nothing.
		AppLocation.locateSuccess = false;
		MyNearbyActivity a = start();
		a.findViewById(R.id.search_categ_hotel).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		assertEquals("正在定位中...", text(d.getWindow().getDecorView(), android.R.id.message));
		assertNull(shadowOf(a).getNextStartedActivity());

		// the fix arrives
		AppLocation.locateSuccess = true;
		a.sendBroadcast(new Intent("broadcast.location"));
		// The fix dismisses the dialog. Each button then starts ShopListActivity with
		// categoryIndex equal to its place in buttons, for example food 0 and hotel 8.
		assertTrue(TestSupport.waitFor(() -> !d.isShowing()));
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent shops = shadowOf(a).getNextStartedActivity();
			assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
			int index = shops.getIntExtra("categoryIndex", -1);
			assertEquals(i, index);
			// ShopListActivity shows entry index + 1 of its categories: the button's own label
			assertEquals(label(a.findViewById(buttons[i])), Model.SHOPLIST_CATEGORY[index + 1]);
		}
	}

	@Test
	public void debugCityButtonSetsTheCoordinates() {
		MyNearbyActivity a = start();
		a.findViewById(R.id.Search_city).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.test_lon_edit)).setText("116.3975");
		((EditText) d.findViewById(R.id.test_lat_edit)).setText("39.9087");
		// The positive button copies the two fields into AppLocation; the compare tolerance is
		// 1e-9.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals(116.3975, AppLocation.longitude, 1e-9);
		assertEquals(39.9087, AppLocation.latitude, 1e-9);
	}

	@Test
	public void closingTheScreenUnregistersItsLocationReceiver() {
		Intent fix = new Intent("broadcast.location");
		ActivityController<MyNearbyActivity> c = Robolectric.buildActivity(MyNearbyActivity.class).setup();
		// Registered during setup and gone after destroy, with no explicit unregister in between.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(fix));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(fix));
	}

	/** Taps every page the slider holds; each must open one of the sales in [first, first + count). */
	private static void tapEverySlide(MyNearbyActivity a, int first, int count) {
		ViewPager pager = a.findViewById(R.id.nearbySlidePager);
		assertTrue(pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			String url = saleUrl(shadowOf(a).getNextStartedActivity());
			// Keeps the digits between "/sale/" and ".html": ".../sale/9005.html" gives 9005,
			// which must lie in [first, first + count). Every child the pager holds is tapped, not
			// only the visible page.
			int id = Integer.parseInt(url.replaceAll(".*/sale/(\\d+)\\.html$", "$1"));
			assertTrue(url, id >= first && id < first + count);
		}
	}

	@Test
	public void sliderShowsAtMostTenAndOnlyTheBannersOfTheLatestReply() throws Exception {
		// an earlier run cached twelve banners
		StringBuilder cached = new StringBuilder();
		for (int i = 1; i <= 12; i++)
			cached.append(String.format(",{\"id\":\"%d\",\"sid\":\"1001\",\"title\":\"旧横幅%d\","
					+ "\"banner_url\":\"http://x.example/sale/%d.html\"}", 9000 + i, i, 9000 + i));
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("nearbyBanners.bin", 0)) {
			out.write(("{\"err_code\":0,\"data\":[" + cached.substring(1) + "]}").getBytes("UTF-8"));
		}
		MyNearbyActivity a = start();
		ViewPager pager = a.findViewById(R.id.nearbySlidePager);
		// Only ten of the twelve cached banners get dots, and there are no rows because no
		// new-banner cache exists.
		assertTrue(shown(a, 10, 0));
		// The pager has more pages than banners and wraps around: page 10 over ten banners is
		// banner 0, 旧横幅1.
		pager.setCurrentItem(10);
		assertEquals("旧横幅1", title(a));
		// Only 9001 to 9010 can be opened; 9011 and 9012 never get a page.
		tapEverySlide(a, 9001, 10);

		a.sendBroadcast(new Intent("broadcast.location"));
		assertTrue(TestSupport.waitFor(() -> shown(a, 4, 2)));
		// Page 4 over four banners wraps to banner 0 again.
		pager.setCurrentItem(4);
		assertEquals("手工拉面 午市八折", title(a));
		// None of the cached 9000-range pages are left once the reply arrives.
		tapEverySlide(a, 7001, 4);
	}

	@Test
	public void sliderKeepsMovingForwardPastTheLastBanner() {
		MyNearbyActivity a = start();
		ViewPager pager = a.findViewById(R.id.nearbySlidePager);
		a.sendBroadcast(new Intent("broadcast.location"));
		assertTrue(TestSupport.waitFor(() -> shown(a, 4, 2)));
		pager.setCurrentItem(3);
		// the timer slides every 3.5 s after 5 s
		assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() != 3));
		// The timer moves forward to page 4, which wraps to the first banner, instead of going
		// back to page 0.
		assertEquals(4, pager.getCurrentItem());
		assertEquals("手工拉面 午市八折", title(a));
		assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() != 4));
		// Page 5 over four banners is banner 1, so dot 1 takes the focus.
		assertEquals(5, pager.getCurrentItem());
		assertEquals(1, focusedDot(a));

		// a new reply puts the slider back on its first page, and the timer goes on from there
		AppGlobal.lastRefreshLat = 0;
		a.sendBroadcast(new Intent("broadcast.location"));
		assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() == 0));
		assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() != 0));
		// After the reset to page 0 the timer steps to page 1, the second banner of the new reply.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("星光KTV 午夜场六折", title(a));
	}

	@Test
	public void aBannerReplyWithoutErrCodeIsANetworkError() throws Exception {
		// a server that answers every request with JSON lacking err_code
		HttpServer odd = TestSupport.answering("{\"data\":[]}");
		// Swapped in for this test only; the finally block restores it and stops the server so
		// later tests reach the usual server.
		String banners = AppConfig.URL_NEARBY_BANNERS;
		AppConfig.URL_NEARBY_BANNERS = TestSupport.url(odd);
		try {
			MyNearbyActivity a = start();
			a.sendBroadcast(new Intent("broadcast.location"));
			assertTrue(TestSupport.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
			// A reply without err_code is not cached.
			assertFalse(a.getFileStreamPath("nearbyBanners.bin").exists());
		} finally {
			AppConfig.URL_NEARBY_BANNERS = banners;
			odd.stop(0);
		}
	}
}
