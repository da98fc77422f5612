/*
 * The "my" tab: a login row, buttons choosing between the favourite and history shop lists, a
 * settings button and the shop list itself. The list is refilled by loadShopList on every resume,
 * on each tab button and on the favourite-change broadcast; it reads ShopDatabase according to
 * listType and refills shopList in place for ShopAdapter. The login row follows JHQLogin.userInfo:
 * updateLoginItem rewrites it at start-up, after auto-login or QQ sign-in reports back, and after
 * sign-out. A tapped shop is sent to ShopDetailsActivity as a serialized ShopInfo in a Bundle.
 */
package com.zalmetor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmetor.adapter.ShopAdapter;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConstants;
import com.zalmetor.coreutils.view.annotation.ContentView;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.coreutils.view.annotation.event.OnItemClick;
import com.zalmetor.thirdlogin.JHQLogin;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.store.ShopDatabase;
import com.zalmetor.views.UserProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: QQ sign-in, the favourite and history shops, and the way to the settings.
 */
@ContentView(R.layout.activity_my)
public class MyActivity extends BaseActivity {

	/**
	 * onCreate uses the injected views right after super.onCreate, so they must be set by then.
	 */
	@ViewInject(R.id.My_login)
	private UserProfileItem loginItem;
	@ViewInject(R.id.listView)
	private ListView shopListView;

	/**
	 * ShopAdapter is given this very list; loadShopList clears and refills it rather than
	 * replacing it, or the adapter would keep showing the old list.
	 */
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();
	private ShopAdapter shopAdapter;
	/**
	 * ShopDatabase.TYPE_SHOP_FAVOURITE or TYPE_SHOP_HISTORY: which list is shown.
	 */
	private int listType = ShopDatabase.TYPE_SHOP_FAVOURITE;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the pair must stay matched or the
	 * receiver leaks or unregistering throws.
	 */
	private BroadcastReceiver favouriteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadShopList();
		}
	};

	/**
	 * Both outcomes rewrite the login row, so it shows whatever state JHQLogin ended in.
	 */
	private JHQLogin.LoginListener loginListener = new JHQLogin.LoginListener() {
		@Override
		public void onComplete() {
			updateLoginItem();
		}

		@Override
		public void onError(String msg) {
			AppLog.d("jhq.login", "my login error:" + msg);
			updateLoginItem();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopAdapter = new ShopAdapter(shopList, this);
		shopListView.setAdapter(shopAdapter);

		registerReceiver(favouriteReceiver, new IntentFilter(AppConstants.BROADCAST_FAVOURITE_CHANGE));

		// Shows the current sign-in state at once, before auto-login reports back through
		// loginListener.
		updateLoginItem();
		JHQLogin.autoLogin(this, loginListener);
	}

	/**
	 * The list is read again each time the tab shows, so visits made meanwhile are in it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadShopList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(favouriteReceiver);
		super.onDestroy();
	}

	/**
	 * Signed in: the nickname, and a tap signs out. Signed out: a tap signs in with QQ.
	 */
	private void updateLoginItem() {
		if (JHQLogin.userInfo != null) {
			loginItem.setTitle(JHQLogin.userInfo.getNickName());
			loginItem.setSubtitle("退出登录");
		} else {
			loginItem.setTitle("QQ登录");
			loginItem.setSubtitle("");
		}
	}

	private void loadShopList() {
		List<ShopInfo> list;
		if (listType == ShopDatabase.TYPE_SHOP_FAVOURITE) {
			// Favourites come a page at a time: every page up to the first short one.
			list = new ArrayList<ShopInfo>();
			List<ShopInfo> page;
			// Page indices start at 0. With a pageSize of 10 and 25 favourites, pages of 10, 10
			// and 5 are read and the short one ends the loop; with exactly 20, a third, empty page
			// ends it.
			int i = 0;
			do {
				page = ShopDatabase.getInstance().getFavouriteShopList(i++);
				if (page != null)
					list.addAll(page);
			} while (page != null && page.size() == ShopDatabase.pageSize);
		} else {
			list = ShopDatabase.getInstance().getHistoryShopList();
		}
		// The list is emptied even when the query failed, so a failure shows an empty list, not
		// the previous one.
		shopList.clear();
		// The database answers null when its query fails.
		if (list != null) {
			shopList.addAll(list);
		}
		shopAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.My_login)
	public void onLoginClick(View v) {
		if (JHQLogin.userInfo != null) {
			JHQLogin.logout(this);
			// The row is rewritten at once after sign-out; sign-in instead waits for
			// loginListener.
			updateLoginItem();
		} else {
			JHQLogin.loginSNS(this, JHQLogin.SNS_LOGIN_QQ, loginListener);
		}
	}

	@OnClick(R.id.my_favorite)
	public void onFavouriteClick(View v) {
		// The tab buttons only change listType and reload; onResume reloads whichever list was
		// last chosen.
		listType = ShopDatabase.TYPE_SHOP_FAVOURITE;
		loadShopList();
	}

	@OnClick(R.id.More_list_lishi)
	public void onHistoryClick(View v) {
		listType = ShopDatabase.TYPE_SHOP_HISTORY;
		loadShopList();
	}

	@OnClick(R.id.settings)
	public void onSettingsClick(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@OnItemClick(R.id.listView)
	public void onShopClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this, ShopDetailsActivity.class);
		Bundle bundle = new Bundle();
		// pos indexes shopList, the same list the adapter shows.
		bundle.putSerializable("ShopInfo", shopList.get(pos));
		intent.putExtra("value", bundle);
		startActivity(intent);
	}
}
