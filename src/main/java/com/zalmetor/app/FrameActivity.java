/*
 * Main screen that runs three child activities (selection, nearby, my) inside an ActivityGroup and
 * shows each child's decor view as one page of a ViewPager. A bottom bar of three buttons switches
 * pages and highlights the chosen tab. Page index and view tag agree (selection 0, nearby 1, my 2)
 * because of the order in createTabActivityViews. onCreate also starts location, a background
 * service, an update check and a free-wifi list request. Both the launch intent and later intents
 * are checked for a sale notification to open. Back must be pressed twice within 1.5 seconds to
 * finish.
 */
package com.zalmetor.app;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.api.ApiClient;
import com.zalmetor.bean.SaleInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.common.UIHelper;
import com.zalmetor.location.AppLocation;
import com.zalmetor.service.JHQService;
import com.zalmetor.util.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，包含精选、附近、我的三个功能
 * 
 */
public class FrameActivity extends ActivityGroup {
	/**
	 * Color of the selected tab's label; unselected labels are reset from the
	 * nearby_tab_btn_txtcolor resource instead.
	 */
	public static final String TAB_SELECT_TXT_COLOR = "#FF0000";
	public static final String TAB_TXT_COLOR = "#555555";
	private static final String TAG = "jhq.FrameActivity";
	private ViewPager viewPager;
	/**
	 * Pages in display order; the adapter and onPageSelected both read views from this list by
	 * position.
	 */
	private List<View> viewlist = new ArrayList<View>();
	private LinearLayout mMyBottemNearByBtn;
	private LinearLayout mMyBottemMyBtn;
	private LinearLayout mMyBottemSelectBtn;
	private ImageView mMyBottemNearByImg;
	private ImageView mMyBottemMyImg;
	private ImageView mMyBottemSelectImg;
	private TextView mMyBottemNearByTxt;
	private TextView mMyBottemMyTxt;
	private TextView mMyBottemSelectTxt;

	private View nearbyView = null;
	private View view1 = null;
	private View view2 = null;
	private View myView = null;
	private View selectionView = null;

	private PagerAdapter tabsPagerAdapter = null;

	/**
	 * True only during the 1500 ms after a first back press, while a second press will finish the
	 * activity.
	 */
	private boolean canFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		initView();
		// Paired with AppLocation.stop() in onDestroy.
		AppLocation.requestLocation(this);

		this.startService(new Intent(this, JHQService.class));

		MobclickAgent.setDebugMode(AppConfig.DEBUG);
		// 友盟自动更新
		UmengUpdateAgent.update(this);
		// Receives the update check result. The switch cases follow the status meanings given in
		// their comments, and only status 0 stores the new version in AppGlobal.newversion.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (FrameActivity.this == null)
					return;
				AppLog.log("check update ret=" + updateStatus);
				switch (updateStatus) {
				case 0: // has update
					AppLog.log("check update version=" + updateInfo.version);
					AppGlobal.newversion = updateInfo.version;
					break;
				case 1: // has no update

					break;
				case 2: // none wifi
					break;
				case 3: // time out
					break;
				}
				// Removes the listener after the first result, so later update checks elsewhere do
				// not call back into this activity.
				UmengUpdateAgent.setUpdateListener(null);
			}
		});

		// 获取免费wifi
		ApiClient.getWifiList2();
		checkNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.log("receive notification onNewIntent...");
		AppLog.log("receive notification wifiSaleInfo="
				+ intent.getSerializableExtra("wifiSaleInfo"));

		checkNotification(intent);
	}

	/**
	 * Opens the sale detail page when the intent carries a "wifiSaleInfo" extra and does nothing
	 * when it is absent. The detail page is given the sale's id, its sid, its name as the content,
	 * its title as the shop name, and its URL.
	 */
	private void checkNotification(Intent intent) {
		SaleInfo saleInfo = (SaleInfo) intent.getSerializableExtra("wifiSaleInfo");
		if (saleInfo == null)
			return;
		String sid = saleInfo.getSid();
		String shopName = saleInfo.getTitle();
		String content = saleInfo.getName();
		String url = saleInfo.getUrl();
		String saleid = saleInfo.getId();

		AppLog.log("receive notification saleInfo....." + sid);

		// 通知跳转
		WebSaleDetailActivity.startWebview(this, saleid, sid, content,
				shopName, url);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.FramePager);
		mMyBottemNearByBtn = (LinearLayout) findViewById(R.id.MyBottemNearByBtn);
		mMyBottemMyBtn = (LinearLayout) findViewById(R.id.MyBottemMyBtn);
		mMyBottemSelectBtn = (LinearLayout) findViewById(R.id.MyBottemSelectBtn);
		mMyBottemNearByImg = (ImageView) findViewById(R.id.MyBottemNearByImg);
		mMyBottemMyImg = (ImageView) findViewById(R.id.MyBottemMyImg);
		mMyBottemSelectImg = (ImageView) findViewById(R.id.MyBottemSelectImg);
		mMyBottemNearByTxt = (TextView) findViewById(R.id.MyBottemNearByTxt);
		mMyBottemMyTxt = (TextView) findViewById(R.id.MyBottemMyTxt);
		mMyBottemSelectTxt = (TextView) findViewById(R.id.MyBottemSelectTxt);

		// Must fill viewlist before the adapter is set, because getCount and instantiateItem read
		// it.
		createTabActivityViews();

		// Reuses the three prebuilt views instead of creating pages: instantiateItem attaches the
		// existing view and returns it as the page key, and destroyItem only detaches it, so each
		// child activity's view and state survive being scrolled away.
		tabsPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View v, Object object) {
				return v == object;
			}

			@Override
			public int getCount() {
				return viewlist.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewlist.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = viewlist.get(position);
				container.addView(v);
				return v;
			}
		};
		viewPager.setAdapter(tabsPagerAdapter);

		MyBtnOnclick mytouchlistener = new MyBtnOnclick();
		mMyBottemNearByBtn.setOnClickListener(mytouchlistener);
		mMyBottemMyBtn.setOnClickListener(mytouchlistener);
		mMyBottemSelectBtn.setOnClickListener(mytouchlistener);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				initBottomTabBtns();
				// Tags were stored as boxed ints in createTabActivityViews; the tag, not the
				// position, picks which tab to highlight after every tab is reset.
				int flag = (Integer) viewlist.get(page).getTag();
				if (flag == 1) {
					mMyBottemNearByImg
							.setImageResource(R.drawable.main_index_nearby_pressed);
					mMyBottemNearByTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				} else if (flag == 2) {
					mMyBottemMyImg
							.setImageResource(R.drawable.main_index_my_pressed);
					mMyBottemMyTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				}  else if(flag ==0){
					mMyBottemSelectImg
					.setImageResource(R.drawable.main_index_selection_pressed);
					mMyBottemSelectTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 打开精选
		mMyBottemSelectBtn.callOnClick();
	}

	/**
	 * Starts each child under a fixed id ("select", "nearby", "my"), which onStart uses to look
	 * the nearby child up again. Each child's decor view becomes a page, and the list order sets
	 * the page indexes 0, 1 and 2.
	 */
	private void createTabActivityViews() {
		LocalActivityManager activityManager = getLocalActivityManager();
		Window w = activityManager.startActivity("select", new Intent(this, com.zalmetor.app.SelectionActivity.class));
		selectionView = w.getDecorView();
		selectionView.setTag(0);
		viewlist.add(selectionView);

		w = activityManager.startActivity("nearby", new Intent(this, com.zalmetor.app.MyNearbyActivity.class));
		nearbyView = w.getDecorView();
		nearbyView.setTag(1);
		viewlist.add(nearbyView);

		w = activityManager.startActivity("my", new Intent(this, com.zalmetor.app.MyActivity.class));
		myView = w.getDecorView();
		myView.setTag(2);
		viewlist.add(myView);
	}

	private void showTabPage(int postion) {
		// false jumps straight to the page without the scroll animation.
		viewPager.setCurrentItem(postion, false);
	}

	/**
	 * Resets all three tabs to their unselected icon and label color; callers then highlight one.
	 */
	private void initBottomTabBtns() {
		mMyBottemNearByImg.setImageResource(R.drawable.bottom_nearby);
		mMyBottemMyImg.setImageResource(R.drawable.search_bottem_my);
		mMyBottemSelectImg.setImageResource(R.drawable.search_bottem_selection);

		mMyBottemNearByTxt.setTextColor(getResources().getColor(
				R.color.nearby_tab_btn_txtcolor));
		mMyBottemMyTxt.setTextColor(getResources().getColor(
				R.color.nearby_tab_btn_txtcolor));
		mMyBottemSelectTxt.setTextColor(getResources().getColor(
				R.color.nearby_tab_btn_txtcolor));
	}

	/**
	 * First press sets canFinish, shows the exit hint and schedules a reset 1500 ms later. It
	 * returns true and the activity stays open. For example, presses at 0 s and 1.0 s finish the
	 * activity. Presses at 0 s and 2.0 s only show the hint again, because the flag was cleared at
	 * 1.5 s.
	 */
	public boolean onBackClick() {
		if (!canFinish) {
			canFinish = true;
			UIHelper.showMessage(R.string.hint_exit);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canFinish = false;
				}
			}, 1500);
			return true;
		} else {
			finish();
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.log("onKeyDown....");
		// Back presses are routed to onBackClick, and this method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackClick();
			}
			return false;
		}
		return false;
	}

	@Override
	protected void onStart() {
		AppLog.d(TAG, "onStart " + getCurrentActivity());
		super.onStart();
		// The cast requires the child started under "nearby" to be a MyNearbyActivity, as
		// createTabActivityViews sets up. That child's onReceiveStart is called each time this
		// activity starts.
		MyNearbyActivity current = (MyNearbyActivity)getLocalActivityManager().getActivity("nearby");
		current.onReceiveStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLocation.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles all three bottom buttons: each one shows its page, resets every tab and highlights
	 * its own. When the page actually changes, onPageSelected runs as well and applies the same
	 * highlight.
	 */
	private class MyBtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int mBtnid = v.getId();
			switch (mBtnid) {
			case R.id.MyBottemNearByBtn:
				showTabPage(1);
				initBottomTabBtns();
				mMyBottemNearByImg
						.setImageResource(R.drawable.main_index_nearby_pressed);
				mMyBottemNearByTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				break;
			case R.id.MyBottemMyBtn:
				showTabPage(2);
				initBottomTabBtns();
				mMyBottemMyImg
						.setImageResource(R.drawable.main_index_my_pressed);
				mMyBottemMyTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				break;
			case R.id.MyBottemSelectBtn:
				showTabPage(0);
				initBottomTabBtns();
				mMyBottemSelectImg
						.setImageResource(R.drawable.main_index_selection_pressed);
				mMyBottemSelectTxt.setTextColor(Color.parseColor(TAB_SELECT_TXT_COLOR));
				break;
			}
		}
	}

}
