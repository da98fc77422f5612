package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

	@Test
	public void startShowsThreeTabsAndFillsTheSelectionList() {
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();

		assertNotNull(frame.getLocalActivityManager().getActivity("select"));
		assertNotNull(frame.getLocalActivityManager().getActivity("nearby"));
		assertNotNull(frame.getLocalActivityManager().getActivity("my"));

		Activity select = frame.getLocalActivityManager().getActivity("select");
		ListView list = ((PullToRefreshListView) select.findViewById(R.id.SelectionScroll)).getRefreshableView();
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() > 4));
		BannerInfo first = (BannerInfo) list.getAdapter().getItem(1);
		assertEquals("川菜馆必点五道菜", first.getTitle());
	}
}
