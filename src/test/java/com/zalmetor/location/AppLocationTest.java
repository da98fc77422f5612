package com.zalmetor.location;

import static org.junit.Assert.assertFalse;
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

	private static boolean locationSent(Application app) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("broadcast.location".equals(i.getAction()))
				return true;
		}
		return false;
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
}
