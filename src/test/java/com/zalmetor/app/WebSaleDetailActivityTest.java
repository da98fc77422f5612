/*
 * Tests the web page that shows a sale or a shop site. Each page is opened through the intent
 * WebSaleDetailActivity.startWebview records on a caller activity. The first test loads the page,
 * hides the status tip when loading finishes, sends an imagePreview call through the injected
 * bridge, and uses the menu to enter the shop and share a screenshot. It then checks that back
 * logs the reading time to the server. The second test checks that back skips a redirect page in
 * history and that a page without a sale id logs nothing. The third checks that the bridge acts
 * only on imagePreview and falls back to the first image.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.web.ShopWebJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebSaleDetailActivityTest {
	/**
	 * Every page, image and redirect URL is built on this base, taken from a system property.
	 */
	private static final String BASE = System.getProperty("zalmetor.server");

	private WebSaleDetailActivity open(Activity caller, String saleid, String sid, String shop, String title,
			String url) {
		// startWebview only records an intent on the caller; the page is built from that intent so
		// its extras are the ones a real start would pass.
		WebSaleDetailActivity.startWebview(caller, saleid, sid, shop, title, url);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(WebSaleDetailActivity.class, intent).setup().get();
	}

	/**
	 * Reads the log records the server keeps for AddSellerRequestLog.ashx and returns their "data"
	 * array.
	 */
	private static JsonArray logs() {
		try {
			return JsonParser.parseString(TestSupport.records("AddSellerRequestLog.ashx")).getAsJsonObject()
					.getAsJsonArray("data");
		} catch (Exception e) {
			// Turns checked exceptions into an AssertionError, so logs() can be used inside
			// waitFor lambdas.
			throw new AssertionError(e);
		}
	}

	@Test
	public void salePageShowsPreviewsSharesAndRecordsTheReadingTime() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		WebSaleDetailActivity.startWebview(caller, "5001", "1001", "老街面馆", "开业酬宾 全场九折", "");
		// An empty URL starts nothing.
		assertNull(shadowOf(caller).getNextStartedActivity());

		String url = BASE + "/sale/5001.html";
		// Taken before the page opens, so the elapsed time since then bounds the reading time the
		// page reports.
		long created = System.currentTimeMillis();
		WebSaleDetailActivity page = open(caller, "5001", "1001", "老街面馆", "开业酬宾 全场九折", url);
		WebView web = (WebView) page.findViewById(R.id.shop_webview);
		assertEquals("开业酬宾 全场九折", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getStatusTip().getStatusTipView().getVisibility());
		// The shadow WebView never finishes loading by itself, so the client's onPageFinished is
		// called by hand to hide the status tip.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, page.getStatusTip().getStatusTipView().getVisibility());

		// The message the injected WeixinJSBridge.invoke sends for a tapped image.
		String a = BASE + "/image/red.png", b = BASE + "/image/blue.png";
		((ShopWebJSInterface) shadowOf(web).getJavascriptInterface("__jsbridge__")).call(
				"{\"func\":\"imagePreview\",\"params\":{\"current\":\"" + b + "\",\"urls\":[\"" + a + "\",\"" + b + "\"]}}");
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList(a, b), viewer.getStringArrayListExtra("infos"));
		// The current URL b is second in urls, hence index 1.
		assertEquals(1, viewer.getIntExtra("current", -1));

		page.findViewById(R.id.more_menu).performClick();
		PopupWindow menu = shadowOf(page.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.enter_shop).performClick();
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The shop is passed as a bare sid, the fetching path of the details screen.
		assertEquals("1001", shop.getBundleExtra("value").getString("sid"));

		page.findViewById(R.id.more_menu).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_send_friend).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我在浏览【老街面馆】的促销，你也来瞧瞧呗！ " + url, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("开业酬宾 全场九折", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared image is a file whose path comes from the stream URI; its width equals the
		// decor view's, so it is a shot of the window.
		Bitmap shot = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(page.getWindow().getDecorView().getWidth(), shot.getWidth());
		assertTrue(shot.getWidth() > 1);

		int before = logs().size();
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// The log is sent after back finishes the page, so the test waits for a new record and
		// then reads the first one past the old count.
		assertTrue(TestSupport.waitFor(() -> logs().size() > before));
		JsonObject log = logs().get(before).getAsJsonObject();
		assertEquals("1001", log.get("sid").getAsString());
		assertEquals("5001", log.get("saleid").getAsString());
		// readdate is in whole seconds. For 2400 ms elapsed the bound is 2400 / 1000 + 1 = 3,
		// which leaves room for rounding up.
		assertTrue(log.get("readdate").getAsInt() <= (System.currentTimeMillis() - created) / 1000 + 1);
	}

	@Test
	public void backSkipsARedirectPageAndAShopSiteRecordsNothing() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		String site = BASE + "/sale/m1002.html";
		WebSaleDetailActivity page = open(caller, null, "1002", "江南小厨", "江南小厨", site);
		WebView web = (WebView) page.findViewById(R.id.shop_webview);
		// The history ends at 5003, with a redirect entry between the site and 5002.
		for (String u : new String[] { site, BASE + "/redirect?to=5002", BASE + "/sale/5002.html", BASE + "/sale/5003.html" })
			shadowOf(web).pushEntryToHistory(u);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(BASE + "/sale/5002.html", web.copyBackForwardList().getCurrentItem().getUrl());
		// The second back skips the redirect entry and lands on the site, so the page stays open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(site, web.copyBackForwardList().getCurrentItem().getUrl());
		assertFalse(page.isFinishing());
		WebSaleDetailActivity first = open(caller, null, "1002", "江南小厨", "江南小厨", site);
		WebView firstWeb = (WebView) first.findViewById(R.id.shop_webview);
		// Here the only entry behind 5002 is the redirect, so skipping it leaves nothing and back
		// finishes the activity.
		shadowOf(firstWeb).pushEntryToHistory(BASE + "/redirect?to=5002");
		shadowOf(firstWeb).pushEntryToHistory(BASE + "/sale/5002.html");
		first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(first.isFinishing());

		int before = logs().size();
		page.findViewById(R.id.more_back).performClick();
		assertTrue(page.isFinishing());
		// The page was opened with a null sale id, so closing it sends no log. settle() gives a
		// stray request time to show up before the count is compared.
		TestSupport.settle();
		assertEquals(before, logs().size());
	}

	@Test
	public void bridgeOpensOnlyImagePreviewsAndAnUnknownTapAtTheFirstImage() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		WebSaleDetailActivity page = open(caller, "5002", "1002", "江南小厨", "满100减20", BASE + "/sale/5002.html");
		ShopWebJSInterface bridge = (ShopWebJSInterface) shadowOf((WebView) page.findViewById(R.id.shop_webview))
				.getJavascriptInterface("__jsbridge__");
		String a = BASE + "/image/red.png", b = BASE + "/image/blue.png";
		// A bridge call with any func other than imagePreview starts nothing.
		bridge.call("{\"func\":\"share\",\"params\":{\"current\":\"" + a + "\",\"urls\":[\"" + a + "\"]}}");
		assertNull(shadowOf(page).getNextStartedActivity());
		// A current URL that is not in urls opens the viewer at index 0.
		bridge.call("{\"func\":\"imagePreview\",\"params\":{\"current\":\"x.png\",\"urls\":[\"" + a + "\",\"" + b + "\"]}}");
		assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("current", -1));
	}
}
