package com.zalmetor.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmetor.TestSupport;
import com.zalmetor.location.AppLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalTest {

	/** The distance rule is in AppLocationTest; here: never refreshed, and the 180 s rule. */
	@Test
	public void refreshIsDueWhenNeverRefreshedOrAfter180SecondsInPlace() {
		AppLocation.latitude = TestSupport.LAT;
		AppLocation.longitude = TestSupport.LNG;
		AppGlobal.lastRefreshLat = 0;
		assertTrue(AppGlobal.checkNeedRefresh());

		AppGlobal.updateRefreshInfo();
		assertFalse(AppGlobal.checkNeedRefresh());
		AppGlobal.lastRefreshTime = AppGlobal.getNowSeconds() - 170;
		assertFalse(AppGlobal.checkNeedRefresh());
		AppGlobal.lastRefreshTime = AppGlobal.getNowSeconds() - 181;
		assertTrue(AppGlobal.checkNeedRefresh());
		AppGlobal.lastRefreshLat = 0;
	}
}
