package com.zalmetor.coreutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.app.ShopDetailsActivity;
import com.zalmetor.app.ShopListActivity;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.location.AppLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	private static int shopRows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** ShopListActivity binds its list's listeners by the number 2131427490 and its back button privately. */
	@Test
	public void shopListGetsItsNumberedListenersAndPrivateClick() {
		int pageSize = AppConfig.SHOPLIST_PAGESIZE;
		AppConfig.SHOPLIST_PAGESIZE = 1;
		try {
			TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
			AppLocation.latitude = TestSupport.LAT;
			AppLocation.longitude = TestSupport.LNG;
			Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
					.putExtra("categoryIndex", 0);
			ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, start).setup().get();
			ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ShopListView)).getRefreshableView();
			assertTrue(TestSupport.waitFor(() -> shopRows(list) == 1));

			// Scrolling to rest at the bottom asks for the next page.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertTrue(TestSupport.waitFor(() -> shopRows(list) == 2));

			int pos = list.getHeaderViewsCount() + 1;
			ShopInfo row = (ShopInfo) list.getAdapter().getItem(pos);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
			Intent details = shadowOf(activity).getNextStartedActivity();
			assertEquals(ShopDetailsActivity.class.getName(), details.getComponent().getClassName());
			ShopInfo passed = (ShopInfo) details.getBundleExtra("value").getSerializable("ShopInfo");
			assertEquals(row.getSid(), passed.getSid());

			activity.findViewById(R.id.public_back_btn).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			AppConfig.SHOPLIST_PAGESIZE = pageSize;
		}
	}
}
