/*
 * Shows a pull-to-refresh list of nearby banner items, filled from a cache file and from a
 * location-based HTTP request. onCreate registers a location broadcast receiver, binds the adapter
 * to the shared list, and shows cached banners or a progress tip. If a location fix already
 * exists, it also requests fresh banners at once. Later requests come from a pull or, until the
 * first response arrives, from each location broadcast. Each response is parsed into the same list
 * before the adapter is notified, and ok responses also overwrite the cache.
 */
package com.zalmetor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.adapter.SelectionListAdapter;
import com.zalmetor.android.R;
import com.zalmetor.bean.BannerInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppConstants;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.http.YYHttpRequest;
import com.zalmetor.http.YYHttpResponse;
import com.zalmetor.location.AppLocation;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.MyJson;
import com.zalmetor.util.store.CacheStore;
import com.zalmetor.views.StatusTip;

import java.util.ArrayList;
import java.util.List;

public class SelectionActivity extends Activity{
	
	/**
	 * Cleared by the first completed request whatever its result, after which location broadcasts
	 * no longer trigger requests.
	 */
	private boolean isFirstRequest =true; //是否首次请求
	private MyJson myJson = new MyJson();
	
	@ViewInject(R.id.SelectionScroll)
	private PullToRefreshListView refreshScrollView;
	
	SelectionListAdapter selectionAdapter;
	/**
	 * The list handed to the adapter in initView; later code clears and refills it and never
	 * reassigns it.
	 */
	private List<BannerInfo> list;
	private BroadcastReceiver locationReceiver;
	
	
	StatusTip mStatusTip;
	/**
	 * Creates the tip on first use and returns that same instance afterwards.
	 */
	public StatusTip getStatusTip(){
		if(mStatusTip==null){
			mStatusTip = new StatusTip(this);
		}
		return mStatusTip;
	}
	
	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection);
		ViewUtils.inject(this);
		
		
		IntentFilter filter = new IntentFilter(AppConstants.BROADCAST_LOCATION);
		locationReceiver = new LocationReceiver();
		
		registerReceiver(locationReceiver, filter);
		
		
		
		// initView must run before checkCache, because showing cached banners fills list and
		// notifies selectionAdapter, both created in initView.
		initView();
		checkCache();
		// Without a fix yet, the first request waits for the location broadcast handled by
		// LocationReceiver.
		if(AppLocation.locateSuccess){
			requestNearbyNewBanners();
        }
		
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

    		@Override
        	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    			requestNearbyNewBanners();
        	}
    	});
	}
	 
	
	//检查并读取缓存数据
	private void checkCache(){
		// The cache holds the body of the last ok response, so it goes through the same parsing as
		// a live response.
		String selectionBanners = CacheStore.getInstance().getCache("selectionBanners.bin");
		if (selectionBanners != null){
			// isCache true skips onRefreshComplete, as no pull is in progress at this point.
			onReceiveNearbyNewBanners(selectionBanners, true);
		}else{
			getStatusTip().showProgress();
		}
	}
	
	 protected void onResume() {
		 super.onResume();
		 AppLog.log("selection onResume...");
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
	 
	
	private void initView(){
		
		AppLog.log("selection activity initView...");
		
		list = new ArrayList<BannerInfo>();
		selectionAdapter = new SelectionListAdapter(SelectionActivity.this, list);
		refreshScrollView.setAdapter(selectionAdapter);
		refreshScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      
            		// Items open only while a network connection is reported.
            		if(AppGlobal.checkNetworkConnect(true)){
	            		AppLog.log("--bannerNewList--"+list);
	            		if(list != null && list.size() != 0){
	            			// The click position is one ahead of the banner index, so position 1
	            			// opens list.get(0).
	            			BannerInfo newBannerInfo = list.get(position - 1);
	            			WebSaleDetailActivity.startWebview(SelectionActivity.this, newBannerInfo.getId(), newBannerInfo.getSid()+"", newBannerInfo.getName(),newBannerInfo.getTitle(), newBannerInfo.getBanner_url());
	            		}
            		}
            }        
        });
	}
	
	/**
	 * 发起附近精选banner请求
	 */
	private void requestNearbyNewBanners() {
		
		// When offline, the progress tip is hidden and a pull ends. The list and isFirstRequest
		// stay unchanged.
		if(!AppGlobal.checkNetworkConnect(false)){
			refreshScrollView.onRefreshComplete();
			getStatusTip().hideProgress();
		}else{
			
			// The request carries status 1 and the current coordinates from AppLocation.
			Bundle bundle = new Bundle();		
			bundle.putInt("status", 1);			
			bundle.putDouble("latitude", AppLocation.latitude);
			bundle.putDouble("longitude", AppLocation.longitude);		

			YYHttpRequest.post(this, AppConfig.URL_NEARBY_SELECT, bundle, new YYHttpRequest.RequestListener(){
				@Override
				public void onComplete(YYHttpResponse responseObj) {				
					AppLog.log("new product banners response is = "  + responseObj.responseStr);
					// The body is parsed even when the response is not ok, and if it yields no
					// banners the list already shown stays as it was.
					onReceiveNearbyNewBanners(responseObj.responseStr,false);
					if(responseObj.isOk()){
						CacheStore.getInstance().writeCache(responseObj.responseStr,"selectionBanners.bin");
					}
					// Set for every completed response, so even a failed first request stops the
					// broadcast-triggered requests.
					isFirstRequest =false;
					getStatusTip().hideProgress();
				}	
			});		
		}
		
	}

	/**
	 * 接收附近精选banner的回复
	 */
	private void onReceiveNearbyNewBanners(String bannersStr,boolean isCache) {

		if (!isCache){
			refreshScrollView.onRefreshComplete();
		}

		if(bannersStr!=null){
			List<BannerInfo> bannerList = myJson.parseNearbyBanners(bannersStr);
			initNewBannersLayout(bannerList);
		}
	}

	

	/**
	 * 初始化精选banner数据
	 */
	private void initNewBannersLayout(List<BannerInfo> bannerList) { 
	
		// A null or empty parse result keeps the banners already shown instead of clearing them.
		if (bannerList == null || bannerList.size() == 0) {
		}else{
			list.clear();
			list.addAll(bannerList);
			selectionAdapter.notifyDataSetChanged();
			
			}
		}
	
	



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.log("onKeyDown....");
		// Returns false for every key without calling the superclass, reporting each key as not
		// consumed.
		return false;
	}

	//点击跳转到我的中心
	@OnClick (R.id.my_center)
	public void onMyCenterClick(View v) {

		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);

	}
	
	
	//接收定位的广播事件
	public class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// As an inner class the receiver reads isFirstRequest and calls the activity's request
			// method directly, and it stays registered until onDestroy.
			if(isFirstRequest){
				requestNearbyNewBanners();
				}
		}
	}
	
}
