/*
 * Opens the nearby-promotion shop list at the test location and checks three things. The shops
 * within 5000 m come back ordered by popularity. An item click opens that shop's details. The last
 * adapter item is a "load more" footer that pages further and hides itself once no shops remain.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.location.AppLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsPromotionActivityTest {

	/** Ten shops lie within 5000 m: a full page of the ten it asks for, whatever SHOPLIST_PAGESIZE is. */
	@Test
	public void listsNearbyShopsByPopularityAndTheFooterLoadsTheNextPage() {
		// The list query is centred on the static AppLocation, so it is set before the activity is
		// built.
		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		ShopDetailsPromotionActivity a = Robolectric.buildActivity(ShopDetailsPromotionActivity.class).setup().get();
		ListView list = a.findViewById(R.id.shopListView);
		assertTrue(TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE));
		StringBuilder sids = new StringBuilder();
		// Stops one short of getCount(), because the last adapter item is the footer button, not a
		// ShopInfo.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			sids.append(((ShopInfo) list.getAdapter().getItem(i)).getSid()).append(' ');
		// every shop within 5000 m, most popular first
		assertEquals("1009 1007 1004 1006 1001 1010 1002 1011 1003 1005 ", sids.toString());
		// Building the started intent proves the details screen receives the clicked shop, whose
		// name it then shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(((ShopInfo) list.getAdapter().getItem(1)).getName(), ((TextView) shop.findViewById(R.id.Shop_details_name)).getText().toString());

		// The footer is taken from the adapter directly, since it may not be laid out as a visible
		// child.
		Button more = (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("点击加载更多", more.getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second click arrives while the first page is still loading, so it only shows the
		// loading toast and does not start a second request.
		more.performClick();
		assertEquals("加载中...", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.waitFor(() -> more.getVisibility() == View.GONE));
		// Ten shops plus the footer make 11 items, so the next page added nothing before the
		// footer went GONE.
		assertEquals(11, list.getAdapter().getCount());
	}
}
