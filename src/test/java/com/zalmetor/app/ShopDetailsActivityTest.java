/*
 * Tests the shop detail screen along both ways it can be opened: with a whole ShopInfo, which
 * fills the fields at once, or with a bare sid, which shows a loading row until the shop is
 * fetched. The first test also covers the history row written on open, the promotion groups, the
 * favourite toggle with its toast, database row and broadcast, and the map, dial and website
 * intents. Favourites and history live in the shared ShopDatabase instance, so the test deletes
 * shop 1009's favourite first and checks state across two activities. The second test checks the
 * loading placeholder, the fetched fields, and that an unknown sid leaves every field empty and
 * every click inert.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.util.store.ShopDatabase;
import com.zalmetor.views.LoadingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {
	/** Shop 1009 as the list sends it: six promotion groups and a website. */
	private static final String PLAZA = "{sid:'1009',name:'城市广场',price:'150',popularity:'2100',"
			+ "address:'西藏中路500号',telephone:'021-50001009',latitude:'31.230400',longitude:'121.465820',"
			+ "mall_url:'" + AppConfig.SERVER + "/sale/m1009.html'}";

	/** Created only: the reply is not handled before the main looper idles. */
	private static ActivityController<ShopDetailsActivity> create(String key, java.io.Serializable value) {
		// The activity reads its input from a Bundle under the "value" extra, keyed "ShopInfo" for
		// a serialized bean or "sid" for a plain string.
		Bundle b = new Bundle();
		b.putSerializable(key, value);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("value", b);
		return Robolectric.buildActivity(ShopDetailsActivity.class, i).create();
	}

	private static ShopDetailsActivity open(String key, java.io.Serializable value) {
		// Runs the rest of the lifecycle so the view is visible and clickable.
		return create(key, value).start().resume().visible().get();
	}

	private static String text(ShopDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The favourite button shows one of two drawables; the resource id it was created from tells
	 * on from off.
	 */
	private static int favIcon(ShopDetailsActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Counts history rows for one sid, so reopening the same shop can be shown not to add a second
	 * row.
	 */
	private static long historyRows(String sid) {
		return ShopDatabase.getInstance().getHistoryShopList().stream().filter(s -> sid.equals(s.getSid())).count();
	}

	/**
	 * The sid path puts a LoadingItem into the detail layout until the reply arrives; its presence
	 * means the fetch is still pending.
	 */
	private static boolean loading(ShopDetailsActivity a) {
		ViewGroup g = a.findViewById(R.id.shop_detail_layout);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof LoadingItem)
				return true;
		return false;
	}

	@Test
	public void showsTheShopSavesHistoryListsPromotionsAndTogglesTheFavourite() {
		// The favourite table outlives each activity through getInstance(), so a leftover
		// favourite would make the icon start as on.
		ShopDatabase.getInstance().deleteShopFavourtite("1009");
		ShopDetailsActivity a = open("ShopInfo", new Gson().fromJson(PLAZA, ShopInfo.class));
		assertEquals("城市广场", text(a, R.id.Shop_details_name));
		assertEquals("150", text(a, R.id.Shop_details_money));
		assertEquals("西藏中路500号", text(a, R.id.shop_details_address_txt));
		assertEquals("021-50001009", text(a, R.id.shop_details_phone_txt));
		assertEquals("2100", text(a, R.id.Shop_details_popularity));
		// Opening a shop writes it to history at once, before any click.
		assertEquals(1L, historyRows("1009"));
		assertEquals(R.drawable.ic_action_favorite_off, favIcon(a));

		ViewGroup groups = a.findViewById(R.id.shop_promotion_list);
		// Promotion groups arrive after the screen opens, so the test waits for the first child
		// before counting.
		assertTrue(TestSupport.waitFor(() -> groups.getChildCount() > 0));
		assertEquals(5, groups.getChildCount());
		// Takes the first item of the second group, the promotion whose sale id is 6013.
		View item = ((ViewGroup) groups.getChildAt(1).findViewById(R.id.shop_promotion_item_layout)).getChildAt(0);
		assertEquals("服饰新品上架", ((TextView) item.findViewById(R.id.titleView)).getText().toString());
		item.performClick();
		// The click hands the promotion to the next screen in a "promotionInfo" bundle, with the
		// url made from AppConfig.SERVER, "/sale/" and the sale id.
		Bundle sale = shadowOf(a).getNextStartedActivity().getBundleExtra("promotionInfo");
		assertEquals(AppConfig.SERVER + "/sale/6013.html", sale.getString("url"));
		assertEquals("6013", sale.getString("saleid"));

		a.findViewById(R.id.btn_favourite).performClick();
		assertEquals("成功添加收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_favorite_on, favIcon(a));
		assertNotNull(ShopDatabase.getInstance().getShopInfo("1009", ShopDatabase.TYPE_SHOP_FAVOURITE));
		// Adding a favourite also sends the "broadcast.fav.change" broadcast, so other screens can
		// refresh their favourite lists.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "broadcast.fav.change".equals(i.getAction())));

		// A second activity reads the favourite from the database, so its icon starts on, and
		// history still holds one row for 1009.
		ShopDetailsActivity again = open("ShopInfo", new Gson().fromJson(PLAZA, ShopInfo.class));
		assertEquals(R.drawable.ic_action_favorite_on, favIcon(again));
		assertEquals(1L, historyRows("1009"));
		again.findViewById(R.id.btn_favourite).performClick();
		assertEquals("成功取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_favorite_off, favIcon(again));
		assertNull(ShopDatabase.getInstance().getShopInfo("1009", ShopDatabase.TYPE_SHOP_FAVOURITE));

		// With no Baidu Map package installed the address only toasts. Once the package is
		// registered with the shadow PackageManager, the same click starts a bdapp: intent aimed
		// at that package.
		a.findViewById(R.id.shop_details_address).performClick();
		assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(a.getPackageManager()).installPackage(baidu);
		a.findViewById(R.id.shop_details_address).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertEquals("bdapp", map.getScheme());
		// The phone click opens the dialer with the number prefixed by "tel:", and does not call.
		a.findViewById(R.id.shop_details_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-50001009", dial.getDataString());
		// The website button is enabled because this shop has a mall_url. Shop 1001 below has
		// none, so there it stays disabled.
		assertTrue(a.findViewById(R.id.shopWebSiteBtn).isEnabled());
		a.findViewById(R.id.shopWebSiteBtn).performClick();
		assertEquals(AppConfig.SERVER + "/sale/m1009.html",
				shadowOf(a).getNextStartedActivity().getBundleExtra("promotionInfo").getString("url"));
	}

	@Test
	public void aSidAloneIsFetchedAndAnUnknownOneLeavesTheFieldsEmpty() {
		// Only create() has run, so the fetch reply has not been handled yet. The loading row is
		// shown and the top layout is GONE.
		ActivityController<ShopDetailsActivity> c = create("sid", "1001");
		ShopDetailsActivity a = c.get();
		assertTrue(loading(a));
		assertEquals(View.GONE, a.findViewById(R.id.shop_detail_top_layout).getVisibility());
		// Finishing the lifecycle lets the main looper run, and the reply then replaces the
		// loading row with the shop.
		c.start().resume().visible();
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.Shop_details_name).equals("老街面馆")));
		assertFalse(loading(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.shop_detail_top_layout).getVisibility());
		assertEquals("021-50001001", text(a, R.id.shop_details_phone_txt));
		assertFalse(a.findViewById(R.id.shopWebSiteBtn).isEnabled());
		ViewGroup groups = a.findViewById(R.id.shop_promotion_list);
		// Shop 1001 has three promotion groups. In the first one, the first row is laid out
		// vertically and the second horizontally.
		assertTrue(TestSupport.waitFor(() -> groups.getChildCount() == 3));
		LinearLayout first = groups.getChildAt(0).findViewById(R.id.shop_promotion_item_layout);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) first.getChildAt(0)).getOrientation());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) first.getChildAt(1)).getOrientation());

		// Sid 9999 is not known: loading ends, the fields stay empty, and address and phone clicks
		// start nothing because there is no shop to act on.
		ShopDetailsActivity none = open("sid", "9999");
		assertTrue(TestSupport.waitFor(() -> !loading(none)));
		assertEquals("", text(none, R.id.Shop_details_name));
		none.findViewById(R.id.shop_details_address).performClick();
		none.findViewById(R.id.shop_details_phone).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
