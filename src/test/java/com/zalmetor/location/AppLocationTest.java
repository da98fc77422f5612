package com.zalmetor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalmetor.TestSupport;
import com.zalmetor.app.FrameActivity;
import com.zalmetor.common.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {

	private static boolean locationSent(Application app) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("broadcast.location".equals(i.getAction()))
				return true;
		}
		return false;
	}

	@Test
	public void theStartHandsTheFixOnAndTheTabsAnswerIt() {
		AppLocation.locateSuccess = false;
		TestSupport.giveFix(31.2401, 121.4902);
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();

		assertTrue(TestSupport.waitFor(() -> AppLocation.locateSuccess));
		assertEquals(31.2401, AppLocation.latitude, 1e-9);
		assertEquals(121.4902, AppLocation.longitude, 1e-9);
		Application app = frame.getApplication();
		assertTrue(locationSent(app));
		// the selection and nearby tabs listen for it
		assertEquals(2, shadowOf(app).getReceiversForIntent(new Intent("broadcast.location")).size());
	}

	@Test
	public void noFixSendsNothing() {
		AppLocation.locateSuccess = false;
		Application app = RuntimeEnvironment.getApplication();
		AppLocation.requestLocation(app);
		TestSupport.settle();

		assertFalse(AppLocation.locateSuccess);
		assertFalse(locationSent(app));
	}

	@Test
	public void distanceIsTheGreatCircleInMetres() {
		// one degree of latitude on the 6378137 m sphere
		assertEquals(111319, AppLocation.getDistance(31, 121, 32, 121));
		// one degree of longitude shrinks with the latitude's cosine: about 55660 m at 60 degrees
		assertEquals(55659, AppLocation.getDistance(60, 10, 60, 11));
		// the first shop of the data lies 300 m north of the centre: a refresh is due there
		assertEquals(300, AppLocation.getDistance(TestSupport.LAT, TestSupport.LNG, 31.233095, 121.4737));
		AppGlobal.lastRefreshLat = TestSupport.LAT;
		AppGlobal.lastRefreshLng = TestSupport.LNG;
		AppGlobal.lastRefreshTime = AppGlobal.getNowSeconds();
		AppLocation.latitude = 31.233095;
		AppLocation.longitude = 121.4737;
		assertTrue(AppGlobal.checkNeedRefresh());
		AppLocation.latitude = 31.2320;
		assertFalse(AppGlobal.checkNeedRefresh());
		AppGlobal.lastRefreshLat = 0;
	}
}
