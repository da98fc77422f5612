/*
 * Shows one shop's details: the header fields, promotion banners fetched from the server, and a
 * favourite toggle backed by ShopDatabase. The launching intent carries a bundle under "value"
 * holding either a ShopInfo object or just a "sid". With a ShopInfo the screen fills at once;
 * otherwise a loading view stays up while requestShopInfo fetches the shop, and onReceiveShopInfo
 * then swaps the loading view for the header. Filling always goes through initViewsNext, which
 * sets the views, records the shop in history, reads its favourite state and starts the promotion
 * request. Promotion rows keep their group and item indexes as tags, so a tap can find the
 * matching entry and open it in WebSaleDetailActivity.
 */
package com.zalmetor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmetor.android.R;
import com.zalmetor.api.ApiClient;
import com.zalmetor.bean.CommentsInfo;
import com.zalmetor.bean.FoodInfo;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.bean.ShopListResult;
import com.zalmetor.bean.ShopPromotionInfo;
import com.zalmetor.bean.SignInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.ImageViewHelper;
import com.zalmetor.common.UIHelper;
import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.coreutils.view.annotation.ContentView;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.http.HttpGetThread;
import com.zalmetor.http.YYHttpRequest;
import com.zalmetor.http.YYHttpResponse;
import com.zalmetor.location.AddressAgent;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.MyJson;
import com.zalmetor.util.store.ShopDatabase;
import com.zalmetor.views.LoadingItem;

import java.util.ArrayList;
import java.util.List;

// 商户详情
@ContentView(R.layout.activity_shop_details)
public class ShopDetailsActivity extends BaseActivity {

	private List<ShopPromotionInfo> shopPromotionList = new ArrayList<ShopPromotionInfo>();
	private ViewGroup shopPromotionListView = null;
	private Button ListBottem = null;
	private boolean flag = true;
	private boolean listBottemFlag = true;
	/**
	 * The shop being shown; null until it comes from the intent or from requestShopInfo, and
	 * replaced by the reply's shop (or null on failure) in onReceiveShopInfo.
	 */
	private ShopInfo info = null;
	private HttpGetThread http = null;
	private MyJson myJson = new MyJson();
	
	private TextView mShop_details_name;			// 商户名称
	private TextView mShop_details_popularity;		// 人气值
	private TextView mShop_details_money;			// 人均消费
	private TextView mshop_details_address_txt;		// 商户地址
	private TextView mshop_details_phone_txt;		// 商户电话
	private TextView mshop_details_tuijian_txt;		// 商户推荐
	
	private ImageView mShop_details_photo;			// 商户图片
	private ImageView mShop_details_share;			// 分享按钮
	private RelativeLayout mshop_details_address;	// 商户地址RelativeLayout
	private RelativeLayout mshop_details_phone;		// 商户电话RelativeLayout
	private RelativeLayout mshop_details_tuijian;	// 商户推荐RelativeLayout
	
	/**
	 * Header container holding the name, price, address, phone and website views; initView looks
	 * them up inside it, so it has to be injected first.
	 */
	@ViewInject(R.id.shop_detail_top_layout)
	private ViewGroup shop_detail_top_layout;
	private ArrayList<SignInfo> SignList;
	private ArrayList<CommentsInfo> CommentsList;
	private ArrayList<FoodInfo> FoodList;

	private PopupWindow popupWindow;
	private View parent;
	/**
	 * Created only when the shop must be fetched; onReceiveShopInfo removes it and is reached only
	 * after initView has created it.
	 */
	private LoadingItem loadingItem;
	@ViewInject(R.id.shop_detail_layout)
	private ViewGroup shop_detail_layout;
	
	@ViewInject(R.id.btn_favourite)
	private ImageView btn_favourite;
	
	/**
	 * Shop id from the intent, set only when no ShopInfo came with it, and sent to
	 * ApiClient.getShopInfo.
	 */
	private String sid;
	private Button webSiteButton;

	@OnClick(R.id.left_title_button)
	private void onBackClick(View view){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		isCustomTitleBar = true;
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick methods; initView reads
		// shop_detail_top_layout, so this must come first.
		ViewUtils.inject(this);
		// A ShopInfo under "ShopInfo" takes precedence, and "sid" is read only when that is
		// absent.
		Bundle bund = this.getIntent().getBundleExtra("value");
		info = (ShopInfo) bund.getSerializable("ShopInfo");
		if(info == null){
			sid = bund.getString("sid");
		}
		initView();
	}
	
	private void initView() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();

		mShop_details_share = (ImageView) findViewById(R.id.Shop_details_share);
		shopPromotionListView = (ViewGroup) findViewById(R.id.shop_promotion_list);
		
		mShop_details_name = (TextView) shop_detail_top_layout.findViewById(R.id.Shop_details_name);
		mShop_details_popularity = (TextView) shop_detail_top_layout.findViewById(R.id.Shop_details_popularity);
		mShop_details_money = (TextView) shop_detail_top_layout.findViewById(R.id.Shop_details_money);
		mshop_details_address = (RelativeLayout) shop_detail_top_layout.findViewById(R.id.shop_details_address);
		mshop_details_phone = (RelativeLayout)shop_detail_top_layout.findViewById(R.id.shop_details_phone);
		mshop_details_address_txt = (TextView) shop_detail_top_layout.findViewById(R.id.shop_details_address_txt);
		mshop_details_phone_txt = (TextView) shop_detail_top_layout.findViewById(R.id.shop_details_phone_txt);
		webSiteButton = (Button) shop_detail_top_layout.findViewById(R.id.shopWebSiteBtn);
		// Stays disabled unless initViewsNext finds a non-empty mall url, so onClickShopWebsite
		// can only run once a shop is loaded.
		webSiteButton.setEnabled(false);
		AppLog.d("jhq", "this.webSiteButton:" + webSiteButton);
		

		// Taps on the phone and address rows go to MyOnClickListener, which dials or opens the map
		// using info.
		mshop_details_phone.setOnClickListener(myOnClickListener);
		mshop_details_address.setOnClickListener(myOnClickListener);
		
		if(info != null){
			initViewsNext();
		} else{
			// No shop yet: the header is hidden and an animated loading view takes its place until
			// onReceiveShopInfo runs.
			shop_detail_top_layout.setVisibility(View.GONE);
			loadingItem = UIHelper.createLoadingView(this);
			shop_detail_layout.addView(loadingItem);
			loadingItem.startAnimation();
			requestShopInfo();
		}
	}

	
	/**
	 * Reached from initView with a shop from the intent, or after the fetch; with a null info it
	 * does nothing, so the header stays as initView left it.
	 */
	private void initViewsNext(){
		if(info != null){
			if(!TextUtils.isEmpty(info.getMall_url())){
				webSiteButton.setEnabled(true);
			}
			mShop_details_name.setText(info.getName());
			// Appending "" makes a String, so setText gets text even when the getter returns a
			// number; a bare int would be taken as a string resource id.
			mShop_details_money.setText(info.getPrice() + "");
			mshop_details_address_txt.setText(info.getAddress());
			mshop_details_phone_txt.setText(info.getTelephone());
			mShop_details_popularity.setText(info.getPopularity() + "");
			
			// Promotions are looked up by info.getSid(), so they are requested only here, once the
			// shop is known.
			requestShopPromotionList();
			// 保存历史记录 to 数据库
		    ShopDatabase.getInstance().saveShopHistory(info);
		    // Runs before getIsFavourited is read; only the on icon is set here, otherwise the
		    // button keeps whatever image it already has.
		    ShopDatabase.getInstance().checkIsMyFavourite(info);
			if(info.getIsFavourited() == 1){
		    	btn_favourite.setImageResource(R.drawable.ic_action_favorite_on);
		    }
		}
	
	}

	private void requestShopInfo(){
		ApiClient.getShopInfo(sid, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				AppLog.log("requestShopInfo response error=" + msg);
				onReceiveShopInfo(false, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppLog.log("requestShopInfo responseInfo=" + responseInfo.result);
				// The reply is parsed as a list result and only its first shop is used.
				ShopListResult result = new Gson().fromJson(responseInfo.result, ShopListResult.class);
				if (result != null && result.isOK()) {
					onReceiveShopInfo(true, result.getData().get(0));
				} else {
					onReceiveShopInfo(false, null);
				}
			}
			
		});
	}

	private void onReceiveShopInfo(boolean success, ShopInfo info){
		// Runs on success and failure alike: the loading view is always removed and the header
		// shown, then initViewsNext fills it if a shop arrived.
		loadingItem.stopAnimation();
		shop_detail_top_layout.setVisibility(View.VISIBLE);
		shop_detail_layout.removeView(loadingItem);
		this.info = info;
		initViewsNext();
	}
	
	private void requestShopPromotionList() {   
		Bundle parameters = new Bundle();
		// The promotion request carries the shop id as its only parameter.
		parameters.putString("sid", info.getSid());

		YYHttpRequest.post(ShopDetailsActivity.this,
				AppConfig.URL_SHOP_PROMOTION_INFO
				, parameters,
				new YYHttpRequest.RequestListener() {
					@Override
					public void onComplete(YYHttpResponse responseObj) {
						
						AppLog.d("jhq", "promotion response is = "
								+ responseObj.responseStr);
						
						// responseStr is passed on even when null; onReceivePromotionList ignores
						// a null body.
						onReceivePromotionList(responseObj.responseStr
								);
					}
				});
	}
	
	/**
	 * Largest number of promotion groups drawn; extra groups are parsed but not shown.
	 */
	private int pageSize = 5;
	/**
	 * Groups from the last promotion reply; row tags index into it, so a tap reads the same list
	 * the rows were built from.
	 */
	List<ArrayList<ShopPromotionInfo>> promotionAllList;
	
	/**
	 * Each group gets a shop_promotion_item0 block; views are appended to shopPromotionListView,
	 * never cleared first.
	 */
	private void onReceivePromotionList(String result) {
		if (result != null) {

			promotionAllList = myJson
					.parseShopPromotions(result);

			if (promotionAllList != null) {
				int size = promotionAllList.size();
				// Example: 7 parsed groups give size 5, so groups 0 to 4 are drawn; 3 groups stay
				// at 3.
				if( size > pageSize){
					size = pageSize;
				}
				
				for(int i = 0; i < size; i++){
					ArrayList<ShopPromotionInfo> promotions = promotionAllList.get(i);
					
					LinearLayout promotionLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.shop_promotion_item0, null);
					// The block is attached before its items are filled; items go into its inner
					// shop_promotion_item_layout, not the block root.
					shopPromotionListView.addView(promotionLayout);
					LinearLayout promotionLayout1 = (LinearLayout) promotionLayout.findViewById(R.id.shop_promotion_item_layout);
					for(int j = 0; j < promotions.size(); j++){
						ShopPromotionInfo promotion = promotions.get(j);

						ViewGroup promotionItemLayout;
						// Example: a group of three uses shop_promotion_item1 for j=0 and
						// shop_promotion_item2 for j=1 and 2.
						if(j == 0){
							promotionItemLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.shop_promotion_item1, null);
						} else {
							promotionItemLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.shop_promotion_item2, null);
						}
						
						// 记录分组和条目下标，点击时取出对应的优惠信息
						promotionItemLayout.setTag(new int[]{i,j});
						// The listener holds no state; the row's tag alone decides which promotion
						// opens.
						PromotionClickListener promotionClickListener = new PromotionClickListener();
						promotionItemLayout.setOnClickListener(promotionClickListener);
						ImageView imgview =	 (ImageView)promotionItemLayout.findViewById(R.id.imageView);
						TextView titleview = 	 (TextView)promotionItemLayout.findViewById(R.id.titleView);
						
						AppLog.d("jhq", "promotion.getBanner_img():" + promotion.getBanner_img());
						
						ImageViewHelper.loadImage(imgview, promotion.getBanner_img());
						titleview.setText(promotion.getTitle());
											
						promotionLayout1.addView(promotionItemLayout);
					}
				}
			}
		}
	}

	/**
	 * The id branches pass info on in a bundle; the address and phone branches compare the view
	 * itself and require info to be non-null.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.left_title_button) {
				finish();
			}

			if (mID == R.id.Shop_details_bottom_img1) {
				Intent intent = new Intent(ShopDetailsActivity.this,
						ShopDetailsCheckinActivity.class);
				Bundle bund = new Bundle();
				// The shop goes under the key "ShopPromotionInfo" for this screen, unlike the
				// "ShopInfo" key used for TuanDetailsActivity.
				bund.putSerializable("ShopPromotionInfo", info);
				intent.putExtra("value", bund);
				startActivity(intent);
			}

			if (mID == R.id.Shop_details_bottom_img3) {
				Intent intent = new Intent(ShopDetailsActivity.this,
						ShopDetailsCommentActivity.class);
				Bundle bund = new Bundle();
				bund.putSerializable("ShopPromotionInfo", info);
				intent.putExtra("value", bund);
				startActivity(intent);
			}
			if (mID == R.id.shop_details_tuan) {
				Intent intent = new Intent(ShopDetailsActivity.this,
						TuanDetailsActivity.class);
				Bundle bund = new Bundle();
				bund.putSerializable("ShopInfo", info);
				intent.putExtra("value", bund);
				startActivity(intent);
			}
			if (v == mshop_details_address && info != null) {
				// Latitude and longitude are held as strings on ShopInfo and parsed to double for
				// the map.
				launchMap(Double.parseDouble(info.getLatitude()),
						Double.parseDouble(info.getLongitude()),
						info.getName());

			} else if (v == mshop_details_phone && info != null) {
				String tel = info.getTelephone();
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
			}

		}
	};
	@OnClick(R.id.shopWebSiteBtn)
	private void onClickShopWebsite(View view){
		// info is non-null here because the button is only enabled once initViewsNext has seen a
		// mall url.
		String url = info.getMall_url();
		// No promotion id is passed, and the shop name is used both as shop name and as page
		// title.
		WebSaleDetailActivity.startWebview(ShopDetailsActivity.this, 
				null, 
				info.getSid(),
				info.getName(), 
				info.getName(), 
				url);
	}
	
	private class PromotionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag was set to {group, item} when the row was built.
			int[] indexs = (int[])v.getTag();
			int i = indexs[0], j = indexs[1];
			
			// This local info is the promotion and shadows the field; the shop's id and name come
			// from ShopDetailsActivity.this.info.
			ShopPromotionInfo info = promotionAllList.get(i).get(j);
			String url = info.getBanner_url();
			
			AppLog.log("click ShopPromotionInfo id = " + info.getPid());
			WebSaleDetailActivity.startWebview(ShopDetailsActivity.this, 
					info.getPid() + "", 
					ShopDetailsActivity.this.info.getSid(), 
					ShopDetailsActivity.this.info.getName(), 
					info.getTitle(), 
					url);
			
		}
	};
	
	private boolean isFavouriteChange = false;

	
	@OnClick(R.id.btn_favourite)
	public void setMyFavourite(View view) {
		AppLog.d("jhq", "setMyFavourite");
		if (info != null) {
			isFavouriteChange = true;
			// Flips between 0 and 1: (0+1)%2=1 adds the favourite, (1+1)%2=0 removes it.
			int newFavourite = (info.getIsFavourited() + 1) % 2;
			// The in-memory flag is updated first so the next tap flips from the new state.
			info.setIsFavourited(newFavourite);
			if(newFavourite == 0){
				ShopDatabase.getInstance().deleteShopFavourtite(info.getSid());
				Toast.makeText(this, "成功取消收藏", Toast.LENGTH_SHORT).show();
				btn_favourite.setImageResource(R.drawable.ic_action_favorite_off);
			} else {
				ShopDatabase.getInstance().saveShopFavourtite(info);
				Toast.makeText(this, "成功添加收藏", Toast.LENGTH_SHORT).show();
				btn_favourite.setImageResource(R.drawable.ic_action_favorite_on);
			}
			
			// Sent on every toggle, whichever way it went.
			Intent intent = new Intent("broadcast.fav.change");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Messages are told apart by their what code: 404 and 100 show toasts, and 200 parses msg.obj
	 * as a shop detail string.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(ShopDetailsActivity.this, "找不到地址",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 100) {
				Toast.makeText(ShopDetailsActivity.this, "传输失败",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				Log.e("result", "result:" + result);
				if (result != null) {
					// The callback stores all three lists and, when there are foods, shows the
					// recommendation row with the food names.
					myJson.getShopDetail(result, new MyJson.DetailCallBack() {
						
						@Override
						public void getList(ArrayList<SignInfo> SignList,
								ArrayList<CommentsInfo> CommentsList,
								ArrayList<FoodInfo> FoodList) {
							ShopDetailsActivity.this.SignList = SignList;
							ShopDetailsActivity.this.CommentsList = CommentsList;
							ShopDetailsActivity.this.FoodList = FoodList;
							if (ShopDetailsActivity.this.FoodList.size() > 0) {
								mshop_details_tuijian
										.setVisibility(View.VISIBLE);
								String foodtext = "";
								// Example: foods A and B give "A  B  ", with a trailing separator.
								for (int i = 0; i < FoodList.size(); i++) {
									foodtext += FoodList.get(i).getFoodname()
											+ "  ";
								}
								mshop_details_tuijian_txt.setText(foodtext);
							}
						}
					});

				}
			}
		}
	};

	

	private class MainListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	/**
	 * Opens the map at the shop's coordinates through AddressAgent, labelled with the shop name.
	 */
	private void launchMap(double lat, double lng, String shopName) {
		AddressAgent.launchMap(this, lat, lng, shopName);
	}
	
}
