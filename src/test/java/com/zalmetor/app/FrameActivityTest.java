/*
 * Robolectric tests of FrameActivity, the three-tab host. They cover tab buttons and paging, the
 * start-up work (service, location, Wi-Fi list, update check and a sale notification), the nearby
 * slider after a restart, double Back to exit, and opening a sale page passed in the intent.
 * Several tests reset shared statics first, because state left by another test could otherwise
 * satisfy their waits.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.SaleInfo;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.location.AppLocation;
import com.zalmetor.service.JHQService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

	/** Pager page and the one red tab button, select / nearby / my. */
	private static void assertTab(FrameActivity frame, int page) {
		assertEquals(page, ((ViewPager) frame.findViewById(R.id.FramePager)).getCurrentItem());
		// Listed in page order, so index i is the label of page i.
		int[] txts = { R.id.MyBottemSelectTxt, R.id.MyBottemNearByTxt, R.id.MyBottemMyTxt };
		for (int i = 0; i < 3; i++) {
			int color = ((TextView) frame.findViewById(txts[i])).getCurrentTextColor();
			// The other two labels must be back at #555555, so a button left red after leaving its
			// page fails.
			assertEquals("tab " + i, i == page ? Color.RED : Color.parseColor("#555555"), color);
		}
	}

	@Test
	public void tabButtonsAndPagingTurnThePagerAndHighlightOneButton() {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		assertTab(frame, 0);

		frame.findViewById(R.id.MyBottemNearByBtn).performClick();
		assertTab(frame, 1);
		frame.findViewById(R.id.MyBottemMyBtn).performClick();
		assertTab(frame, 2);
		frame.findViewById(R.id.MyBottemSelectBtn).performClick();
		assertTab(frame, 0);

		ViewPager pager = (ViewPager) frame.findViewById(R.id.FramePager);
		pager.setCurrentItem(2);
		// The idle lets anything setCurrentItem posted run before the buttons are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTab(frame, 2);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTab(frame, 1);
	}

	@Test
	public void startRunsTheServiceLocatesFetchesTheWifiListAndAsksForAnUpdate() {
		// Cleared so the wait below cannot pass on a location, an update or a Wi-Fi list left by
		// another test.
		AppLocation.locateSuccess = false;
		AppLocation.latitude = 0;
		GlobalContext.wifiAllMap.clear();
		AppGlobal.newversion = null;
		// Makes the update agent offer version 9.9.9, which the wait then expects in
		// AppGlobal.newversion.
		UmengUpdateAgent.setOfferedVersion("9.9.9");
		try {
			TestSupport.giveFix(TestSupport.LAT + 0.01, TestSupport.LNG);
			// already on a shop's Wi-Fi
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setBSSID("aa:bb:cc:00:10:06");
			WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
			shadowOf(wifi).setConnectionInfo(info);
			FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();

			Intent service = shadowOf(frame).getNextStartedService();
			assertEquals(JHQService.class.getName(), service.getComponent().getClassName());
			// One wait covers all three because they come from separate background work in no
			// fixed order.
			assertTrue(TestSupport.waitFor(() -> AppLocation.locateSuccess && "9.9.9".equals(AppGlobal.newversion)
					&& GlobalContext.wifiAllMap.size() == 5));
			// The shifted latitude proves the location came from this test's fix.
			assertEquals(TestSupport.LAT + 0.01, AppLocation.latitude, 1e-9);
			assertEquals(new HashSet<String>(Arrays.asList("aa:bb:cc:00:10:01", "aa:bb:cc:00:10:02",
					"ab:cd:ef:00:10:04", "aa:bb:cc:00:10:06", "de:ad:be:00:10:09")), GlobalContext.wifiAllMap.keySet());
			assertEquals("noodle888", GlobalContext.wifiAllMap.get("aa:bb:cc:00:10:01").getWifipass());
			NotificationManager nm = (NotificationManager) frame.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification gets its own wait; exactly one must be shown, titled with a sale,
			// after starting on that BSSID.
			assertTrue(TestSupport.waitFor(() -> nm.getActiveNotifications().length == 1));
			assertEquals("午夜场六折", nm.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
		} finally {
			// Undone even when the test fails, so later tests do not see an update on offer.
			UmengUpdateAgent.setOfferedVersion(null);
			AppGlobal.newversion = null;
		}
	}

	@Test
	public void theNearbySliderMovesAgainWhenTheAppComesBack() {
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
		// Reset before start so a value from another test does not carry over.
		AppGlobal.lastRefreshLat = 0;
		ActivityController<FrameActivity> c = Robolectric.buildActivity(FrameActivity.class).setup();
		c.get().findViewById(R.id.MyBottemNearByBtn).performClick();
		Activity nearby = c.get().getLocalActivityManager().getActivity("nearby");
		ViewPager slider = nearby.findViewById(R.id.nearbySlidePager);
		// Waits until the dot row has children, the sign that the slider was filled.
		assertTrue(TestSupport.waitFor(() -> ((ViewGroup) nearby.findViewById(R.id.v_dot_layout)).getChildCount() > 0));

		// A full trip to the background and back; the slider must then change page by itself
		// within the wait.
		c.pause().stop().restart().start().resume();
		int page = slider.getCurrentItem();
		assertTrue(TestSupport.waitFor(() -> slider.getCurrentItem() != page));
		c.pause().stop();
	}

	private static boolean pressBack(Activity a) {
		// Down and up both go through dispatchKeyEvent, as a real key press would, and the answer
		// is the down event's.
		boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return down;
	}

	@Test
	public void backOnceHintsAndStaysTwiceWithinOneAndAHalfSecondsCloses() {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		String hint = frame.getString(R.string.hint_exit);

		pressBack(frame);
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());

		ShadowToast.reset();
		// 1.6 s passes the 1.5 s window, so this press counts as a first one and hints again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		pressBack(frame);
		assertEquals("too late: hint again", hint, ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());

		// Only 1 s after the last press, inside the window, so this press closes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		pressBack(frame);
		assertTrue(frame.isFinishing());
	}

	private static Intent withSale(String json) {
		// Gson's lenient parsing accepts the single-quoted JSON with unquoted keys that the tests
		// write.
		return new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("wifiSaleInfo",
				new Gson().fromJson(json, SaleInfo.class));
	}

	private static void assertSalePage(Activity a, String url, String title) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(WebSaleDetailActivity.class.getName(), next.getComponent().getClassName());
		Bundle b = next.getBundleExtra("promotionInfo");
		assertEquals(url, b.getString("url"));
		assertEquals(title, b.getString("title"));
	}

	@Test
	public void aSaleFromTheWifiNotificationOpensItsPageOnStartAndOnNewIntent() {
		ActivityController<FrameActivity> c = Robolectric.buildActivity(FrameActivity.class,
				withSale("{id:'5001',sid:'1001',name:'老街面馆',title:'开业酬宾 全场九折',url:'http://h/sale/5001.html'}")).setup();
		assertSalePage(c.get(), "http://h/sale/5001.html", "开业酬宾 全场九折");

		// A new intent with another sale opens that sale's page in the running activity.
		c.newIntent(withSale("{id:'5004',sid:'1006',name:'星光KTV',title:'午夜场六折',url:'http://h/sale/5004.html'}"));
		assertSalePage(c.get(), "http://h/sale/5004.html", "午夜场六折");

		c.newIntent(new Intent());
		// An intent without a sale opens nothing.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
