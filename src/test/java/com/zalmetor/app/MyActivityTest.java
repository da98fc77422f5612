/*
 * Checks MyActivity's login row, its QQ sign-in through the Tencent test hooks, and its lists of
 * shops saved in ShopDatabase. The @Before step clears the "com.zalmetor.login" preferences, the
 * QQAuth session, JHQLogin.userInfo and the Tencent account, so every test starts signed out.
 * restart() then clears only the in-memory session, which leaves the saved preferences as the only
 * source of a login. The shop tests write favourites and history first, then read the ListView
 * rows and the intents a tap starts.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConstants;
import com.zalmetor.thirdlogin.JHQLogin;
import com.zalmetor.util.store.ShopDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Before
	public void signedOut() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.zalmetor.login", Context.MODE_PRIVATE).edit().clear().commit();
		QQAuth.createInstance(AppConstants.QQ_APP_ID, app).logout(app);
		JHQLogin.userInfo = null;
		Tencent.setAccount(null, null, null, null, null);
	}

	/** A new start of the app: only what it saved is left. */
	private static MyActivity restart() {
		// The preferences are left untouched here, unlike in signedOut, so a saved login that has
		// not expired can sign in again with no click.
		Context app = RuntimeEnvironment.getApplication();
		QQAuth.createInstance(AppConstants.QQ_APP_ID, app).logout(app);
		JHQLogin.userInfo = null;
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	private static String loginTitle(MyActivity a) {
		// The row title is "QQ登录" while signed out and the account nickname while signed in.
		return ((TextView) a.findViewById(R.id.My_login).findViewById(R.id.item_title_text)).getText().toString();
	}

	@Test
	public void qqLoginShowsTheNicknameAndSignsInAgainUntilItExpiresOrLogsOut() {
		Tencent.setAccount("OPENID-77", "TOKEN-77", "3600", "小鱼儿", "http://img.example/77.png");
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		// An account is already set, yet the title stays signed out until the row is clicked.
		assertEquals("QQ登录", loginTitle(a));
		a.findViewById(R.id.My_login).performClick();
		assertTrue(TestSupport.waitFor(() -> "小鱼儿".equals(loginTitle(a))));

		// Nothing is clicked after the restart, so the nickname can only come from what the first
		// login saved.
		MyActivity again = restart();
		assertTrue(TestSupport.waitFor(() -> "小鱼儿".equals(loginTitle(again))));

		// the saved expiry has passed
		RuntimeEnvironment.getApplication().getSharedPreferences("com.zalmetor.login", Context.MODE_PRIVATE).edit()
				.putLong(JHQLogin.CONF_LOGIN_SNS_EXPIRE, System.currentTimeMillis() - 1000).commit();
		MyActivity expired = restart();
		TestSupport.settle();
		// Checked directly after settle rather than through waitFor, because waiting for the title
		// already on screen would pass at once and prove nothing.
		assertEquals("QQ登录", loginTitle(expired));

		expired.findViewById(R.id.My_login).performClick();
		assertTrue(TestSupport.waitFor(() -> "小鱼儿".equals(loginTitle(expired))));
		// A click while signed in logs out, and the title changes at once, with no wait.
		expired.findViewById(R.id.My_login).performClick();
		assertEquals("QQ登录", loginTitle(expired));
		// A restart after logout stays signed out, so logout also cleared the saved login.
		MyActivity out = restart();
		TestSupport.settle();
		assertEquals("QQ登录", loginTitle(out));
	}

	@Test
	public void loginWithoutAnAccountIsCancelled() {
		// signedOut left the Tencent account empty, so the click ends with the "已取消登录" toast and
		// the title does not change.
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		a.findViewById(R.id.My_login).performClick();
		assertTrue(TestSupport.waitFor(() -> "已取消登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("QQ登录", loginTitle(a));
	}

	private static ShopInfo shop(String sid, String name) {
		// sid and name go into the JSON unescaped, so they must contain no quote or backslash.
		return new Gson().fromJson("{\"sid\":\"" + sid + "\",\"name\":\"" + name + "\",\"price\":\"25\"}",
				ShopInfo.class);
	}

	private static String rowName(ListView list, int pos) {
		// Makes the ListView create its rows, so that getChildAt(pos) has a view to return.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(pos).findViewById(R.id.ShopItemTextView)).getText().toString();
	}

	private static ShopInfo opened(MyActivity a, ListView list, int pos) {
		// The position serves as both position and id. The started intent must carry the shop
		// serialized under "ShopInfo" inside the "value" bundle.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), i.getComponent().getClassName());
		Bundle b = i.getBundleExtra("value");
		return (ShopInfo) b.getSerializable("ShopInfo");
	}

	@Test
	public void favouritesAndHistoryListTheSavedShopsNewestFirst() throws Exception {
		ShopDatabase db = ShopDatabase.getInstance();
		// 1009 must start out unsaved, so that the favourite click later is what puts it in the
		// list.
		db.deleteShopFavourtite("1009");
		Thread.sleep(1100); // times are in seconds: newer than anything saved before
		db.saveShopFavourtite(shop("1001", "老街面馆"));
		db.saveShopHistory(shop("1004", "海港大排档"));
		Thread.sleep(1100);
		// Saved one second after 1001 and 1004, so 1002 and 1006 are the newer entries of each
		// list.
		db.saveShopFavourtite(shop("1002", "江南小厨"));
		db.saveShopHistory(shop("1006", "星光KTV"));

		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity a = c.get();
		ListView list = a.findViewById(R.id.listView);
		// The favourites tab shows first, newest on top: 1002 is listed before 1001.
		assertEquals("江南小厨", rowName(list, 0));
		assertEquals("老街面馆", rowName(list, 1));
		assertEquals("1002", opened(a, list, 0).getSid());

		// another screen marks a favourite: the list shows it when the user comes back
		Thread.sleep(1100);
		Intent details = new Intent(a, ShopDetailsActivity.class);
		Bundle value = new Bundle();
		value.putSerializable("ShopInfo", shop("1009", "城市广场"));
		details.putExtra("value", value);
		ShopDetailsActivity d = Robolectric.buildActivity(ShopDetailsActivity.class, details).setup().get();
		d.findViewById(R.id.btn_favourite).performClick();
		TestSupport.settle();
		assertEquals("城市广场", rowName(list, 0));
		assertEquals("江南小厨", rowName(list, 1));

		// getNextStartedActivity only records an intent and creates no ShopDetailsActivity, so
		// opening 1002 added no history. Building the 1009 screen did, which puts it above 1006
		// and 1004.
		a.findViewById(R.id.More_list_lishi).performClick();
		assertEquals("城市广场", rowName(list, 0));
		assertEquals("星光KTV", rowName(list, 1));
		assertEquals("海港大排档", rowName(list, 2));
		assertEquals("1006", opened(a, list, 1).getSid());

		// a shop visited meanwhile is on top when the tab shows again
		Thread.sleep(1100);
		// The shared bundle is reused; putExtra replaces the "value" extra with the new shop.
		value.putSerializable("ShopInfo", shop("1004", "海港大排档"));
		Robolectric.buildActivity(ShopDetailsActivity.class, details.putExtra("value", value)).setup();
		// Resuming reloads the tab. 1004 moves to the top and is listed once, not twice, so a
		// repeat visit replaces its older entry.
		c.pause().resume();
		assertEquals("海港大排档", rowName(list, 0));
		assertEquals("城市广场", rowName(list, 1));

		a.findViewById(R.id.settings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesListEveryFavouriteNotOnlyTheFirstPage() {
		java.util.Set<String> wanted = new java.util.HashSet<>();
		// pageSize + 2 favourites force a second page. The check only requires that every sid made
		// here is listed, so shops left by other tests do no harm; the failure message prints the
		// sids still missing.
		for (int i = 0; i < ShopDatabase.pageSize + 2; i++) {
			ShopDatabase.getInstance().saveShopFavourtite(shop("20" + i, "收藏店" + i));
			wanted.add("20" + i);
		}
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			wanted.remove(((ShopInfo) list.getAdapter().getItem(i)).getSid());
		assertTrue(wanted.toString(), wanted.isEmpty());
	}
}
