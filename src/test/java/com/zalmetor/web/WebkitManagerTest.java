/*
 * Tests WebkitManager's WebView client and script bridge. A link to another host goes to an
 * outside activity while the page stays. A link on AppConfig.SERVER loads in the view. cppCallJS
 * wraps its text in a quoted javascript: call.
 */
package com.zalmetor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmetor.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebkitManagerTest {

	@Test
	public void aLinkToAnotherHostOpensInTheBrowserAndNativeCallsReachTheScriptIntact() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		WebkitManager m = new WebkitManager(a);
		m.createWebView("w");
		String page = AppConfig.SERVER + "/sale/7003.html";
		m.loadUrl("w", page);
		WebView web = m.factory.getWebView("w");
		WebViewClient client = shadowOf(web).getWebViewClient();

		// true means the WebView does not load the link itself, so the last loaded url stays the
		// sale page.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://other.example/page.html", shadowOf(a).getNextStartedActivity().getDataString());
		// A url on the app's own server loads in the view, and no activity is started.
		client.shouldOverrideUrlLoading(web, AppConfig.SERVER + "/sale/7004.html");
		assertEquals(AppConfig.SERVER + "/sale/7004.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The apostrophe, backslash and double quotes each get a backslash, so the text reaches
		// nativeCallJs intact as one single-quoted string. A script failure shows the
		// AndroidJSCallErr alert.
		m.cppCallJS("w", "it's a\\b \"q\"");
		assertEquals("javascript:try{myglobal.nativeCallJs('it\\'s a\\\\b \\\"q\\\"')}catch(e){alert('AndroidJSCallErr')}",
				shadowOf(web).getLastLoadedUrl());
	}
}
