/*
 * Tests AppLocation.requestLocation against the stubbed location client. With no device fix,
 * nothing is broadcast and locateSuccess stays false. With a fix, a broadcast.location intent
 * carries the coordinates. locateSuccess is static and shared between tests, so each test sets or
 * checks it explicitly.
 */
package com.zalmetor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalmetor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {

	/**
	 * Scans every broadcast the application has sent so far and returns the first with the action
	 * broadcast.location, or null when there is none.
	 */
	private static Intent locationSent(Application app) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("broadcast.location".equals(i.getAction()))
				return i;
		}
		return null;
	}

	@Test
	public void noFixSendsNothing() {
		// Reset because locateSuccess is static, and a test run earlier may have left it true.
		AppLocation.locateSuccess = false;
		Application app = RuntimeEnvironment.getApplication();
		AppLocation.requestLocation(app);
		// Settles pending work before the negative checks, so a late broadcast would still be
		// caught.
		TestSupport.settle();

		assertFalse(AppLocation.locateSuccess);
		assertNull(locationSent(app));
	}

	@Test
	public void aFixIsBroadcastWithItsCoordinates() {
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
		Application app = RuntimeEnvironment.getApplication();
		AppLocation.requestLocation(app);
		assertTrue(TestSupport.waitFor(() -> locationSent(app) != null));

		// Longitude goes in geoLon and latitude in geoLat, each as String.valueOf of the double.
		assertEquals(String.valueOf(TestSupport.LNG), locationSent(app).getStringExtra("geoLon"));
		assertEquals(String.valueOf(TestSupport.LAT), locationSent(app).getStringExtra("geoLat"));
	}
}
