/*
 * Tests the category shop list with AppConfig.SHOPLIST_PAGESIZE lowered to 2, so the three nearby
 * food shops need two pages. The helpers read the names of the visible rows and wait until they
 * match, fire the pull-to-refresh listener directly, and click panel list items. One test covers
 * one path each: paging, refresh, opening a shop, a failing URL and an empty reply. The others
 * cover the place, category, sort and top panels, which open one at a time and close in reverse
 * order on back. SHOPLIST_PAGESIZE and URL_FIND_SHOPLIST are static and changed here, so they are
 * captured when the test object is built and restored in tearDown.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.UIHelper;
import com.zalmetor.location.AppLocation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
	private final int pageSize = AppConfig.SHOPLIST_PAGESIZE;
	private final String listUrl = AppConfig.URL_FIND_SHOPLIST;
	private ShopListActivity act;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		// A page size of 2 splits the three food shops within 1000 m into a full first page and a
		// one-shop second page.
		AppConfig.SHOPLIST_PAGESIZE = 2;
	}

	@After
	public void tearDown() {
		AppConfig.SHOPLIST_PAGESIZE = pageSize;
		AppConfig.URL_FIND_SHOPLIST = listUrl;
	}

	/** As the food button of the nearby screen (tag 0) starts it; the food shops within 1000 m are three. */
	private void start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("categoryIndex", 0);
		act = Robolectric.buildActivity(ShopListActivity.class, i).setup().get();
		ptr = act.findViewById(R.id.ShopListView);
		list = ptr.getRefreshableView();
		// Only the first page of two shops is expected here; the third comes after a scroll.
		shows("老街面馆;江南小厨;");
	}

	/**
	 * Rows without ShopItemTextView, such as the loading footer, are skipped, so the result lists
	 * only shop names.
	 */
	private String names() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.ShopItemTextView);
			if (t != null)
				b.append(t.getText()).append(';');
		}
		return b.toString();
	}

	private View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.ShopItemTextView);
			if (t != null && name.contentEquals(t.getText()))
				return list.getChildAt(i);
		}
		// Fails with the names actually shown, so a missing row is easy to diagnose.
		throw new AssertionError(name + " not in " + names());
	}

	/**
	 * True while the activity's loadingView is attached as a list child, which is how the screen
	 * shows that another page may come.
	 */
	private boolean loadingRowShown() {
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) == act.loadingView)
				return true;
		return false;
	}

	private void shows(String expected) {
		// The waitFor result is ignored so that a timeout still reaches assertEquals and reports
		// the names actually shown.
		TestSupport.waitFor(() -> names().equals(expected));
		assertEquals(expected, names());
	}

	private String label(int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What the list does when a pull is released: calls the refresh listener the screen set. */
	private void pull() {
		// The listener field is private to PullToRefreshBase, so it is read by reflection instead
		// of faking a touch drag.
		PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener");
		l.onRefresh(ptr);
	}

	private void choose(int listId, int position) {
		ListView l = act.findViewById(listId);
		// Uses the position as the id as well, which is all these plain panel lists need.
		l.performItemClick(l.getChildAt(position), position, position);
	}

	private void click(int id) {
		assertTrue(act.findViewById(id).performClick());
	}

	private void back() {
		// Only ACTION_DOWN is sent; the activity acts on the key-down for back.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private int visibility(int id) {
		return act.findViewById(id).getVisibility();
	}

	@Test
	public void listsTheCategoryPagesRefreshesAndOpensAShop() throws Exception {
		start();
		assertEquals("美食", label(R.id.Shoplist_category_title));
		assertEquals("1000米", label(R.id.Shoplist_place_title));
		View r = row("江南小厨");
		// Computed with the same AppLocation.getDistance and UIHelper.getDistanceStr the screen
		// uses, so the expected text matches however the distance is formatted.
		int d = AppLocation.getDistance(TestSupport.LAT, TestSupport.LNG, 31.2304, 121.480529);
		assertEquals("68", text(r, R.id.ShopItemMoney));
		assertEquals("满100减20", text(r, R.id.ShopItemSlogan));
		assertEquals("人气: 540", text(r, R.id.ShopItemPopularity));
		assertEquals(UIHelper.getDistanceStr(d), text(r, R.id.ShopItemJuli));
		assertEquals("美食", text(r, R.id.ShopItemStytle));
		assertEquals(View.VISIBLE, r.findViewById(R.id.flagWifi).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.ShopItemNew).getVisibility());
		assertEquals("手工拉面 现点现做", text(row("老街面馆"), R.id.ShopItemSlogan));
		// 老街面馆 is flagged new while 江南小厨 has wifi but no new flag, so each flag is checked for
		// both states.
		assertEquals(View.VISIBLE, row("老街面馆").findViewById(R.id.ShopItemNew).getVisibility());
		ImageView img = r.findViewById(R.id.ShopItemImage);
		// Loaded images are set as a TransitionDrawable for the fade-in, so that type means the
		// image arrived.
		assertTrue(TestSupport.waitFor(() -> img.getDrawable() instanceof TransitionDrawable));
		assertTrue(loadingRowShown());

		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// while the next page loads, the icon turns: a quarter of its one-second turn in 250 ms
		Animation spin = act.loadingView.loadingImgView.getAnimation();
		// A quarter turn is 90 degrees, and MSCALE_X of a rotation matrix is cos 90° = 0. A spin
		// that had not started would leave it at 1.
		Transformation turn = new Transformation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		spin.getTransformation(now, turn);
		spin.getTransformation(now + 250, turn);
		float[] m = new float[9];
		turn.getMatrix().getValues(m);
		assertEquals(0f, m[Matrix.MSCALE_X], 0.01f);
		// The idle scroll on the last row asks for page two, which adds the third food shop.
		shows("老街面馆;江南小厨;川味小馆;");
		assertTrue(TestSupport.waitFor(() -> !loadingRowShown()));

		pull();
		// Refreshing starts synchronously inside onRefresh and ends once the reloaded first page
		// arrives.
		assertTrue(ptr.isRefreshing());
		assertTrue(TestSupport.waitFor(() -> !ptr.isRefreshing()));
		// Refresh reloads from page one, so only the first two names are fixed.
		assertTrue(names().startsWith("老街面馆;江南小厨;"));

		View shop = row("江南小厨");
		int pos = list.getPositionForView(shop);
		list.performItemClick(shop, pos, list.getItemIdAtPosition(pos));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The details screen receives the whole ShopInfo under "value"/"ShopInfo", the first of
		// the two inputs it accepts.
		assertEquals("1002", ((ShopInfo) next.getBundleExtra("value").getSerializable("ShopInfo")).getSid());

		// A URL the server does not serve makes the refresh fail with the network toast and leave
		// the shown rows untouched.
		AppConfig.URL_FIND_SHOPLIST = AppConfig.SERVER + "/api/NoSuchList.ashx";
		String before = names();
		pull();
		assertTrue(TestSupport.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, names());

		HttpServer empty = TestSupport.answering("");
		AppConfig.URL_FIND_SHOPLIST = TestSupport.url(empty);
		// Clears the earlier failure toast, so the wait below only passes on a toast from the
		// empty reply.
		ShadowToast.reset();
		pull();
		assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		// An empty body still ends the refresh and keeps the old rows.
		assertFalse(ptr.isRefreshing());
		assertEquals(before, names());
		// A delay of 0 stops the local server without waiting for open exchanges.
		empty.stop(0);
	}

	@Test
	public void panelsAndTopListOpenOneAtATimeChoicesReloadAndBackClosesInOrder() {
		start();
		// Opening any panel closes the others, and clicking the same title again closes its own
		// panel.
		click(R.id.Shoplist_place_title);
		assertEquals(View.VISIBLE, visibility(R.id.Shoplist_mainlist1));
		click(R.id.Shoplist_category_title);
		assertEquals(View.GONE, visibility(R.id.Shoplist_mainlist1));
		assertEquals(View.VISIBLE, visibility(R.id.Shoplist_categoryList));
		click(R.id.Shoplist_category_title);
		assertEquals(View.GONE, visibility(R.id.Shoplist_categoryList));
		click(R.id.Shoplist_shanghuleixing);
		assertEquals(View.VISIBLE, visibility(R.id.Shoplist_toplist));
		click(R.id.Shoplist_shanghuleixing);
		assertEquals(View.GONE, visibility(R.id.Shoplist_toplist));

		click(R.id.Shoplist_category_title);
		// Index 7 of the category list is the entertainment category, which has one shop within
		// the default 1000 m.
		choose(R.id.shoplist_categoryListview, 7);
		assertEquals(View.GONE, visibility(R.id.Shoplist_categoryList));
		assertEquals("娱乐", label(R.id.Shoplist_category_title));
		shows("星光KTV;");

		click(R.id.Shoplist_place_title);
		// Index 2 of the place list widens the range to 2000 m and reloads, adding a second shop.
		choose(R.id.Shoplist_placelist, 2);
		assertEquals(View.GONE, visibility(R.id.Shoplist_mainlist1));
		assertEquals("2000米", label(R.id.Shoplist_place_title));
		shows("星光KTV;悦动影城;");

		click(R.id.Shoplist_title_sort_btn);
		// Sort index 1 orders by popularity, which puts 悦动影城 first.
		choose(R.id.Shoplist_sortlist, 1);
		assertEquals(View.GONE, visibility(R.id.Shoplist_sortlist));
		assertEquals("人气最高", label(R.id.Shoplist_title_sort_btn));
		shows("悦动影城;星光KTV;");

		click(R.id.Shoplist_title_sort_btn);
		click(R.id.Shoplist_shanghuleixing);
		// Back closes the panel opened last first, then the sort list, and finishes only when
		// nothing is open.
		back();
		assertEquals(View.GONE, visibility(R.id.Shoplist_toplist));
		assertEquals(View.VISIBLE, visibility(R.id.Shoplist_sortlist));
		back();
		assertEquals(View.GONE, visibility(R.id.Shoplist_sortlist));
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void aChoiceWithNoShopsEmptiesTheListAndAChoiceMadeWhileLoadingIsNotLost() {
		start();
		click(R.id.Shoplist_category_title);
		// Category 9 has no shops nearby, so the list empties and no loading row stays behind.
		choose(R.id.shoplist_categoryListview, 9);
		shows("");
		assertTrue(TestSupport.waitFor(() -> !loadingRowShown()));

		click(R.id.Shoplist_category_title);
		choose(R.id.shoplist_categoryListview, 7);
		click(R.id.Shoplist_place_title);
		// The place choice comes before the category reload has finished. After settle() the list
		// must still match the later choice, so a late reply to the earlier one has not replaced
		// it.
		choose(R.id.Shoplist_placelist, 2);
		shows("星光KTV;悦动影城;");
		TestSupport.settle();
		assertEquals("星光KTV;悦动影城;", names());
	}
}
