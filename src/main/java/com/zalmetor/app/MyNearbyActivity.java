/*
 * Shows a nearby screen made of an auto-sliding banner carousel, a two-column grid of new-product
 * banners, and category buttons that open a shop list. On create, cached JSON for both banner sets
 * is drawn at once. Fresh data is requested on pull-to-refresh, or when a location broadcast
 * arrives while a refresh is due and a network is up. Each successful response is parsed, drawn
 * and written back to the cache. The carousel uses a 1000-page adapter folded onto up to 10 image
 * views: a single-thread scheduled executor increments currentItem and signals a main-thread
 * Handler that moves the pager, and onStop shuts the executor down.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalmetor.android.R;
import com.zalmetor.bean.BannerInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppConstants;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.common.ImageViewHelper;
import com.zalmetor.common.UIHelper;
import com.zalmetor.coreutils.view.annotation.ContentView;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.http.YYHttpRequest;
import com.zalmetor.http.YYHttpResponse;
import com.zalmetor.location.AppLocation;
import com.zalmetor.network.JHQWifiConnectManager;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.MyJson;
import com.zalmetor.util.store.CacheStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@ContentView(R.layout.activity_nearby)
public class MyNearbyActivity extends BaseActivity {

	static final String TAG = "jhq.nearby";
	
	/**
	 * Parses both banner responses into BannerInfo lists; the carousel and the grid use the same
	 * parser.
	 */
	private MyJson myJson = new MyJson();
	/**
	 * Banners shown in the carousel, cut to at most 10 by initViewPager; the adapter and
	 * BannerClickListener index into it. It starts empty, so onReceiveStart's size check holds
	 * before any data arrives.
	 */
	private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
	/**
	 * Set only by initNewBannersLayout; it stays null until the grid is first built, and
	 * BannerNewClickListener checks for that.
	 */
	private List<BannerInfo> bannerNewList; //新品区域
	/**
	 * Reused across refreshes: initViewPager adds views when more banners arrive and never removes
	 * any.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
	
	/**
	 * One title per shown banner, parallel to dots; onPageSelected picks from it by banner index.
	 */
	private String[] titles;
	private List<View> dots; // 图片标题正文的那些点
	/**
	 * A pager page index, not a banner index: ScrollTask increments it on the executor thread and
	 * onPageSelected writes the selected page back.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ViewPager slidePager;
	private int[] imageResId; // 图片ID
	/**
	 * startSlideTimer recreates this executor when it is null or was shut down by onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The single periodic slide task; startSlideTimer cancels it before scheduling a new one, so
	 * only one runs at a time.
	 */
	private ScheduledFuture scheduleFuture;
	private TextView tv_title;
	/**
	 * Blocks overlapping carousel requests only; the new-product request has no such guard.
	 */
	private boolean isloading = false;
	private TableLayout newTableLayout;
	/**
	 * Inflated grid rows kept for reuse; initNewBannersLayout takes the first row-count entries.
	 */
	private List<TableRow> newTableRows = new ArrayList<TableRow>();
	/**
	 * Registered in initView and unregistered in onDestroy.
	 */
	private LocationReceiver locationReceiver;
	
	@ViewInject(R.id.v_dot_layout)
	private LinearLayout dot_layout;
	
    @ViewInject(R.id.MySearchScroll)
    private PullToRefreshScrollView refreshScrollView;
	
    private LinearLayout mSearch_city;
    
    private	LinearLayout mSearch_list_huiyuanka;
    private LinearLayout mSearch_list_souquancheng;
    //收藏会员卡
    private LinearLayout mSearch_list_youhuiquan;
    //游惠券
    private LinearLayout mSearch_list_paihangbang;
    //排行榜
    
    private LinearLayout mSearch_search;
    private ImageView  mSearch_button1;
    
    private LinearLayout search_categ_food;
    private LinearLayout search_market;
    private LinearLayout search_hotel;
    private LinearLayout search_amuse;
    private LinearLayout search_bodybuilding;
    private LinearLayout search_woman;
    private LinearLayout search_parenting;
    private LinearLayout search_supermarket;
    private LinearLayout search_car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isCustomTitleBar = true;
		super.onCreate(savedInstanceState);
	    
	    initView();
		// Cached banners are drawn before any network reply, so the screen has content while the
		// location fix and request are pending.
		checkCache();
		JHQWifiConnectManager.getInstance().init();
		JHQWifiConnectManager.getInstance().checkWifiConnect();

	}
	
	@SuppressLint("ShowToast") 
	private void initView() {
		
		newTableLayout = (TableLayout)findViewById(R.id.new_table_layout);

		mSearch_city = (LinearLayout)findViewById(R.id.Search_city);
        
        search_categ_food = (LinearLayout)findViewById(R.id.search_categ_food);								//美食
        search_market = (LinearLayout)findViewById(R.id.search_categ_market);								//超市
        search_hotel = (LinearLayout)findViewById(R.id.search_categ_hotel);								//酒店
        search_amuse = (LinearLayout)findViewById(R.id.search_categ_amuse);								//娱乐
        
        
        search_bodybuilding = (LinearLayout)findViewById(R.id.Search_bodybuilding);								//健身
        search_woman = (LinearLayout)findViewById(R.id.Search_woman);								//丽人
        search_parenting = (LinearLayout)findViewById(R.id.Search_parenting);								//儿童
        search_supermarket = (LinearLayout)findViewById(R.id.Search_supermarket);								//超市
        search_car = (LinearLayout)findViewById(R.id.Search_car);								//汽车
        
        
        // One listener serves every category button; it reads each button's tag as the category
        // index, so those tags must be integer strings.
        TabBtnOnclickListener mOnclickListener = new TabBtnOnclickListener();
        
        // In debug builds only, tapping the city view opens a dialog for typing test coordinates.
        if (AppConfig.DEBUG) {			
			TextLocationBtnOnclickListener testLocationListener = new TextLocationBtnOnclickListener();
			mSearch_city.setOnClickListener(testLocationListener);
		}
        
        search_categ_food.setOnClickListener(mOnclickListener);
        search_market.setOnClickListener(mOnclickListener);
        search_hotel.setOnClickListener(mOnclickListener);
        search_amuse.setOnClickListener(mOnclickListener);
        
        search_bodybuilding.setOnClickListener(mOnclickListener);
        search_woman.setOnClickListener(mOnclickListener);
        search_parenting.setOnClickListener(mOnclickListener);
        search_supermarket.setOnClickListener(mOnclickListener);
        search_car.setOnClickListener(mOnclickListener);
        // Location fixes trigger the banner requests through this receiver; it must be
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(AppConstants.BROADCAST_LOCATION);
		locationReceiver = new LocationReceiver();
		registerReceiver(locationReceiver, filter);
		// Pull-to-refresh requests both banner sets, but only the carousel reply calls
		// onRefreshComplete.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestNearbyBanners();
				requestNearbyNewBanners();
			}
		});
	}
	private void checkCache() {
		// A null from the cache means nothing is stored, and that set is skipped.
		String nearbyBanners = CacheStore.getInstance().getCache("nearbyBanners.bin");
		if (nearbyBanners != null) {
			onReceiveNearbyBanners(nearbyBanners);
		}
		
		String nearbyNewBanners = CacheStore.getInstance().getCache("nearbyNewBanners.bin");
		if (nearbyNewBanners != null) {
			onReceiveNearbyNewBanners(nearbyNewBanners);
		}
	}	
	private void requestNearbyBanners() {
		AppLog.d(TAG, "requestNearbyBanners");
		// A second call while a carousel request is pending returns at once; the flag is cleared
		// in onComplete whether or not the request succeeded.
		if (isloading)
			return;
		
		isloading = true;
		Bundle params=new Bundle();
		params.putInt("status", 1);
		// Type 3 selects carousel banners; requestNearbyNewBanners posts type 2 to the same URL.
		params.putInt("AdvertisementTypeID", 3);
		params.putDouble("latitude", AppLocation.latitude);
		params.putDouble("longitude", AppLocation.longitude);

		YYHttpRequest.post(this, AppConfig.URL_NEARBY_BANNERS, params, new YYHttpRequest.RequestListener() {
			@Override
			public void onComplete(YYHttpResponse responseObj) {
				AppLog.d(TAG, AppConfig.URL_NEARBY_BANNERS+" response is = " + responseObj.responseStr + "; code="+responseObj.code);
				// Loading flag and refresh indicator are reset before the code check, so a failed
				// request still ends the spinner and allows a retry.
				isloading = false;
				refreshScrollView.onRefreshComplete();
				// On a nonzero code, an error notice is shown and the cached copy is left
				// unchanged.
				if (responseObj.code != 0) {
					UIHelper.showNetWorkError();
				}
				else { // 更新成功
					AppGlobal.updateRefreshInfo();
					onReceiveNearbyBanners(responseObj.responseStr);
					CacheStore.getInstance().writeCache(responseObj.responseStr, "nearbyBanners.bin");
				}
			}
		});
	}
	private void onReceiveNearbyBanners(String result) {
		if (null != result) {
			// A null or empty parse result makes initViewPager return, so the carousel keeps its
			// current banners.
			List<BannerInfo> banner_list = myJson.parseNearbyBanners(result);
			initViewPager(banner_list);
		}
	}
	private void initViewPager(List<BannerInfo> banner_list)	{				
		if (banner_list == null || banner_list.size() == 0) {
			return;
		}
		// Example: with 12 banners, bannerList becomes the first 10 and count is 10, giving 10
		// titles and 10 dots, while imageViews grows to 12.
		this.bannerList = banner_list;
		AppLog.log("initViewPager bannerList:" + bannerList);
		int count = banner_list.size();
		if (count > 10) { //最多显示10条
			bannerList = banner_list.subList(0, 10);
			count = 10;
		}
		titles = new String[count];
		
		// Image views are made only for banners beyond those already held; existing ones are
		// rebound below.
		if ( imageViews.size() < banner_list.size() ) {
			for (int i = imageViews.size(); i < banner_list.size(); i++)
			{
				ImageView imageView = new ImageView(this);
				imageViews.add(imageView);
			}
		}
		
		// Dots are rebuilt on every call, so their count always equals count.
		dots = new ArrayList<View>();
		dot_layout.removeAllViews();

		BannerClickListener onImgButtonClickListener = new BannerClickListener();
				
		for (int i = 0; i < count; i++)
		{
			BannerInfo bi = banner_list.get(i);
			String bannerImgUrl = bi.getBanner_img();
			ImageView imageView = imageViews.get(i);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The index tag lets BannerClickListener look the banner up in bannerList.
			imageView.setTag(R.id.tag_index, i);
			ImageViewHelper.loadImageForBanner(imageView, bannerImgUrl);
			imageView.setOnClickListener(onImgButtonClickListener);
			titles[i]=bi.getTitle();
		
			// Each dot is 5 dp square with a 1 dp margin on each side, so it takes 7 dp of row
			// width.
			int w = UIHelper.dp2Px(this, 5);
			int dm = UIHelper.dp2Px(this, 1);
			View dot_view = new View(this, null, R.style.dot_style);
			dots.add(dot_view);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
			param.setMargins(dm, dm, dm, dm);
			dot_layout.addView(dot_view, param);
			// The first dot starts focused, to match page 0 of the new adapter.
			if (i == 0 ) {
				dot_view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot_view.setBackgroundResource(R.drawable.dot_normal);
			}
		}
	
		tv_title = (TextView) findViewById(R.id.tv_title);
		// titles[0] exists because the early return rules out an empty list.
		tv_title.setText(titles[0]);
		
		slidePager = (ViewPager) findViewById(R.id.nearbySlidePager);
		slidePager.setAdapter(new MyPagerAdapter());// 设置填充ViewPager页面的适配器
		// A new adapter starts at page 0, so the timer slides on from there.
		currentItem = 0;
		
		// 设置一个监听器，当ViewPager中的页面改变时调用，OnPageChangeListener 用于监听分页切换
		slidePager.setOnPageChangeListener(new MyPageChangeListener());
				
	}
	
	
	//新品区域
	private void requestNearbyNewBanners() {
		Bundle params=new Bundle();
		params.putInt("status", 1);
		// Type 2 selects new-product banners; errors are ignored and only an isOk reply is drawn
		// and cached.
		params.putInt("AdvertisementTypeID", 2);
		params.putDouble("latitude", AppLocation.latitude);
		params.putDouble("longitude", AppLocation.longitude);

		YYHttpRequest.post(this, AppConfig.URL_NEARBY_BANNERS, params, new YYHttpRequest.RequestListener() {
			@Override
			public void onComplete(YYHttpResponse responseObj) {
				AppLog.d(TAG, "new product banners response is = " + responseObj.responseStr);
				
				if (responseObj.isOk()) {
					onReceiveNearbyNewBanners(responseObj.responseStr);
					CacheStore.getInstance().writeCache(responseObj.responseStr, "nearbyNewBanners.bin");
				}
			
			}
		});
	}
	
	private void onReceiveNearbyNewBanners(String result) {
		if (null != result) {
			List<BannerInfo> banner_list = myJson.parseNearbyBanners(result);
			initNewBannersLayout(banner_list);
		}
	}
	
	private void initNewBannersLayout(List<BannerInfo> banner_list) {
		if (banner_list == null || banner_list.size() == 0) {
			return;
		}
		// Click lookups in BannerNewClickListener use this list and the tags set below.
		this.bannerNewList = banner_list;
		
		// Reused rows are detached from the table here, so they can be added again below.
		newTableLayout.removeAllViews();
		int count = banner_list.size();
		// Banners are laid out two per row, e.g. 5 banners give 2 rows showing banners 0 to 3, and
		// a single banner gives 0 rows and an empty table.
		int row = count/2;
		if (row > newTableRows.size()) {
			for (int i = 0; i < row; i++) {
				// Rows are inflated with no parent so they can be added to the table below.
				TableRow trow = (TableRow)getLayoutInflater().inflate(R.layout.nearby_banner_row, null);
				newTableRows.add(trow);
			}
		}
		
		BannerNewClickListener onItemClickListener = new BannerNewClickListener();
		for (int i = 0; i < row; i++) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);			
			TableRow trow = newTableRows.get(i);
			newTableLayout.addView(trow, lp);
			LinearLayout item1 = (LinearLayout) trow
					.findViewById(R.id.item1);
			LinearLayout item2 = (LinearLayout) trow
					.findViewById(R.id.item2);
			
			// Tags i*2 and i*2+1 are the banners' indexes in bannerNewList, e.g. row 1 holds
			// banners 2 and 3.
			item1.setTag(i*2);
			item2.setTag(i*2+1);
			item1.setOnClickListener(onItemClickListener);
			item2.setOnClickListener(onItemClickListener);
		    						
			BannerInfo bi1 = banner_list.get(i*2);
			BannerInfo bi2 = banner_list.get(i*2+1);
			ImageView netWorkImage1 = (ImageView) trow.findViewById(R.id.img1);
			ImageView netWorkImage2 = (ImageView) trow.findViewById(R.id.img2);
			TextView title1 = (TextView) trow.findViewById(R.id.title1);
			TextView title2 = (TextView) trow.findViewById(R.id.title2);
			// A null name shows a placeholder label instead.
			title1.setText(bi1.getName() == null ?"商家名称":bi1.getName());
			title2.setText(bi2.getName() == null ?"商家名称":bi2.getName());
			TextView desc1 = (TextView) trow.findViewById(R.id.desc1);
			TextView desc2 = (TextView) trow.findViewById(R.id.desc2);
			desc1.setText(bi1.getTitle());
			desc2.setText(bi2.getTitle());
			ImageViewHelper.loadImageForBanner(netWorkImage1, bi1.getBanner_img());
			ImageViewHelper.loadImageForBanner(netWorkImage2, bi2.getBanner_img());
		}
		
		// The slide timer starts here whether or not the carousel has data; ScrollTask returns
		// early while slidePager is still null.
		startSlideTimer();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 用来监听窗口是否可见
	 */
	protected void onReceiveStart() {		
		AppLog.d(TAG, "onReceiveStart");
		// Before any carousel banners exist, bannerList is empty and the timer is not started.
		if (bannerList.size() != 0) {			
			startSlideTimer();
		}
		
	}
	/**
	 * Created along with the activity on the main thread, so messages are handled there; each one
	 * moves the pager to the currentItem that ScrollTask has already incremented.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AppLog.log("handleMessage currentItem="+currentItem);
			slidePager.setCurrentItem(currentItem);
		}

	};
	
	private void startSlideTimer() {
		//单线程池适合定时重复任务
		if(scheduledExecutorService == null || (scheduledExecutorService != null && scheduledExecutorService.isShutdown())) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}
		if (scheduleFuture != null) {
			scheduleFuture.cancel(true);
		}
		//设置定时任务
		scheduleFuture = scheduledExecutorService.scheduleAtFixedRate(
				new ScrollTask(), 5000, 3500, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onStop() {
		// 当activity不可见的时候停止切换
		AppLog.d(TAG, "onStop");
		if (scheduledExecutorService != null) { 
			// Shutdown stops further runs of the periodic task; the next startSlideTimer builds a
			// new executor.
			scheduledExecutorService.shutdown();

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initView.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
	/**
	 *换行切换任务
	 */
	private class ScrollTask implements Runnable {

		/**
		 * Runs on the executor thread. The view change is posted to the Handler so that
		 * setCurrentItem runs on the main thread. Until the first slider banners are shown there
		 * is no slider, and the task waits for it.
		 */
		public void run() {
			if (slidePager == null)
				return;
			synchronized (slidePager) {
				AppLog.d(TAG,"ScrollTask currentItem: "+currentItem);
				// Always moves forward one page; the adapter folds the page number back onto the
				// banners.
				currentItem++;
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	// 菜单按钮
	private class TabBtnOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {	
			// With no location fix yet, a progress dialog is shown and nothing opens;
			// LocationReceiver dismisses it when a fix arrives.
			if (!AppLocation.locateSuccess) {
				showProgressDialog("正在定位中...");
				return;
			}
			if (AppGlobal.checkNetworkConnect(true)==false)
				return;

			// Integer.parseInt throws NumberFormatException if the tag is not a decimal integer
			// string.
			int category = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(MyNearbyActivity.this,
					ShopListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("categoryIndex", category);
			intent.putExtras(bundle);
			MyNearbyActivity.this.startActivity(intent);
		}
	}
	private class BannerClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (AppGlobal.checkNetworkConnect(true)==false)
				return;
			// tag_index was set in initViewPager to the banner's position in bannerList.
			int index = (Integer)v.getTag(R.id.tag_index);
			BannerInfo bi = bannerList.get(index);
			
			WebSaleDetailActivity.startWebview(MyNearbyActivity.this, bi.getId(),
					String.valueOf(bi.getSid()),bi.getName(), bi.getTitle(),bi.getBanner_url());
		}
		
	}
	private class BannerNewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (AppGlobal.checkNetworkConnect(true)==false)
				return;
			// The tag is the Integer i*2 or i*2+1 set in initNewBannersLayout.
			int index = (Integer)v.getTag();
			AppLog.log("--bannerNewList--"+String.valueOf(bannerNewList));
			if (bannerNewList == null || bannerNewList.size() == 0)
				return;
			
			BannerInfo bi = bannerNewList.get(index);
			
			WebSaleDetailActivity.startWebview(MyNearbyActivity.this, bi.getId(),
					String.valueOf(bi.getSid()),bi.getName(), bi.getTitle(),bi.getBanner_url());
		}
		
	}
	/**
	 * ViewPager适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public int getCount() {
			// 1000 pages let the pager keep moving forward; instantiateItem and onPageSelected
			// fold every page onto the banner list.
			return 1000;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views are never removed here; instantiateItem detaches a view from its parent before
		 * adding it again.
		 */
		@Override
		public void destroyItem(View viewPager, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Page position maps onto the shown banners' image views, e.g. position 7 with 3
			// banners gives index 1.
			int current = position % bannerList.size();
			View v = imageViews.get(current);
			AppLog.d("jhq", "container:"+container.toString());
			AppLog.d("jhq", "instantiateItem:"+current+"; view="+v);
			// The same ImageView serves several pages, e.g. pages 1 and 4 with 3 banners, so it is
			// removed from any current parent before being added.
			ViewParent vp =v.getParent();
			if (vp!=null){
				 ViewGroup parent = (ViewGroup)vp;
				 parent.removeView(v);
			}
			((ViewPager) container).addView(v);
			return v;
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the pager is not restored from saved state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Banner index of the focused dot; each initViewPager call creates a new listener, so it
		 * restarts at 0, matching the first dot.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			int bannerSize = bannerList.size();
			AppLog.log("onPageSelected - "+position+", bannerList.size="+bannerSize);
			// The 1000-page position is folded onto the banners, e.g. position 13 with 5 banners
			// selects banner 3. The negative check keeps the index in range if a negative position
			// ever arrives. currentItem keeps the page itself, so the timer slides on forward.
			currentItem = position;
			position = position % bannerSize;
			if (position < 0) position += bannerSize;
			tv_title.setText(titles[position]);
			// Unfocus the old dot before focusing the new one, so exactly one dot is highlighted.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
			//state ==1的时辰默示正在滑动，state==2的时辰默示滑动完毕了，state==0的时辰默示什么都没做。
			AppLog.log("onPageScrollStateChanged "+state);
			// A user drag restarts the timer, so the next automatic slide comes 5000 ms after the
			// touch.
			if (state == ViewPager.SCROLL_STATE_DRAGGING){
				startSlideTimer();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}
	
	private class TextLocationBtnOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The debug dialog lets the user type a longitude and latitude that replace the
			// located coordinates.
			final View dailogView=LayoutInflater.from(MyNearbyActivity.this).inflate(R.layout.test_location_dialog, null);
	
	        AlertDialog dlg = new AlertDialog.Builder(MyNearbyActivity.this)
			.setTitle("经纬度设置")
			.setView(dailogView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					System.out.println("-------------->6");
				/* User clicked OK so do some stuff */
					EditText lonEdit=(EditText)dailogView.findViewById(R.id.test_lon_edit);
					EditText latEdit=(EditText)dailogView.findViewById(R.id.test_lat_edit);
					try {
						// Longitude is set before latitude is parsed, so if only the latitude text
						// is invalid, the new longitude stays and the old latitude is kept.
						AppLocation.longitude=Double.parseDouble(lonEdit.getText().toString());
						AppLocation.latitude=Double.parseDouble(latEdit.getText().toString());
						AppLog.d("jhq", "YYLocation.longitude:"+AppLocation.longitude);
						AppLog.d("jhq", "YYLocation.latitude:"+AppLocation.latitude);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					/* User clicked Cancel */
					System.out.println("-------------->2");
					}
			})
			.create();
	
	        dlg.show();
	
		}
		
	}
	
	/**
	 * Receives the location broadcast registered in initView for as long as the activity exists.
	 */
	public class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fix has arrived, so the locating dialog ends. Both banner requests are sent only
			// when a refresh is due and a network connection exists.
			dismissDialog();
			if (AppGlobal.checkNeedRefresh() && AppGlobal.checkNetworkConnect(false)) {
				requestNearbyBanners();
				requestNearbyNewBanners();
			}
		}
	}

}
