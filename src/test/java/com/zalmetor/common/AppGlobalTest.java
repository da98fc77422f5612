/*
 * Checks AppLocation.getDistance and the rule AppGlobal.checkNeedRefresh applies to the stored
 * refresh time and place. updateRefreshInfo records the current time and AppLocation as the last
 * refresh. The test then moves lastRefreshTime back or AppLocation away to cross each limit.
 */
package com.zalmetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmetor.TestSupport;
import com.zalmetor.location.AppLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalTest {

	/** Due when never refreshed, after 180 s in place, or 300 m (great-circle) from the last place. */
	@Test
	public void refreshIsDueWhenNeverRefreshedAfter180SecondsOr300MetresAway() {
		// one degree of latitude on the 6378137 m sphere
		assertEquals(111319, AppLocation.getDistance(31, 121, 32, 121));
		// one degree of longitude shrinks with the latitude's cosine: about 55660 m at 60 degrees
		assertEquals(55659, AppLocation.getDistance(60, 10, 60, 11));

		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		// A last refresh latitude of 0 counts as never refreshed.
		AppGlobal.lastRefreshLat = 0;
		assertTrue(AppGlobal.checkNeedRefresh());

		AppGlobal.updateRefreshInfo();
		assertFalse(AppGlobal.checkNeedRefresh());
		// 170 s is under the 180 s limit and 181 s is over it.
		AppGlobal.lastRefreshTime = AppGlobal.getNowSeconds() - 170;
		assertFalse(AppGlobal.checkNeedRefresh());
		AppGlobal.lastRefreshTime = AppGlobal.getNowSeconds() - 181;
		assertTrue(AppGlobal.checkNeedRefresh());

		// the first shop of the data lies 300 m north of the centre
		AppGlobal.updateRefreshInfo();
		AppLocation.latitude = 31.2320;
		assertFalse(AppGlobal.checkNeedRefresh());
		AppLocation.latitude = 31.233095;
		// A distance reported as exactly 300 m already makes the refresh due.
		assertEquals(300, AppLocation.getDistance(TestSupport.LAT, TestSupport.LNG, 31.233095, 121.4737));
		assertTrue(AppGlobal.checkNeedRefresh());
		// Leaves the never-refreshed state behind for later tests in the same JVM.
		AppGlobal.lastRefreshLat = 0;
	}
}
