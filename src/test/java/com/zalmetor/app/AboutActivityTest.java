/*
 * Checks that AboutActivity, started through startWebview, loads the about page in a WebView that
 * stays hidden until the page finishes, and that Back walks the WebView history before closing the
 * activity.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalmetor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutLoadsItsPageAndBackStepsThroughTheHistoryThenLeaves() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		AboutActivity.startWebview(caller);
		// The intent the caller recorded is replayed, so the activity is built as it would really
		// start.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(caller).getNextStartedActivity())
				.setup().get();
		WebView web = (WebView) about.findViewById(R.id.shop_webview);
		String url = "http://www.app-vendor.example/app/about.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "#team");
		// With two history entries, the first Back is spent on goBack and keeps the activity open;
		// the second finds nothing to go back to and finishes it.
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(about.isFinishing());
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(about.isFinishing());
	}
}
