/*
 * Lists shops near AppLocation's coordinates, ten per page, in a ListView with a "load more"
 * footer button, and opens ShopDetailsActivity for a tapped shop. requestShopListFirstPage resets
 * the page and the list, requestShopList posts the search while adapter.isEnd is false, and
 * onReceiveShopList appends the results. A full page advances the page number; a short page marks
 * the end. listBottemFlag blocks a second footer request until the current reply comes back.
 */
package com.zalmetor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmetor.adapter.ShopAdapter;
import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.AppConfig;
import com.zalmetor.http.HttpGetThread;
import com.zalmetor.http.YYHttpRequest;
import com.zalmetor.http.YYHttpResponse;
import com.zalmetor.location.AppLocation;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.JHQImageLoader;
import com.zalmetor.util.MyJson;

import java.util.ArrayList;
import java.util.List;

// 商户详情
public class ShopDetailsPromotionActivity extends Activity {

	private ShopAdapter adapter = null;
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();
	private ListView shopListView = null;
	private Button ListBottem = null;
	/**
	 * Next page to ask for; starts at 1 and grows only after a full page arrives.
	 */
	private int curListPage = 1;
	private boolean flag = true;
	/**
	 * False while a footer-triggered request is waiting for its reply.
	 */
	private boolean listBottemFlag = true;
	private ShopInfo info = null;
	private HttpGetThread http = null;
	private MyJson myJson = new MyJson();
	private JHQImageLoader loadImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_details);
		initView();
	}

	private void initView() {
		shopListView = (ListView) findViewById(R.id.shopListView);
		adapter = new ShopAdapter(shopList, this);
		ListBottem = new Button(this);
		ListBottem.setText("点击加载更多");
		ListBottem.setTextColor(0xff555555);
		ListBottem.setBackgroundColor(getResources()
				.getColor(R.color.light_grey));
		ListBottem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with no request pending starts one and lowers the flag; taps while waiting
				// only show a loading toast.
				if (flag && listBottemFlag) {
					requestShopList();
					listBottemFlag = false;
				} else if (listBottemFlag == false) {
					Toast.makeText(ShopDetailsPromotionActivity.this, "加载中...",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// Added as not selectable, so footer taps reach its own listener rather than the item
		// listener, and item positions still match shopList.
		shopListView.addFooterView(ListBottem, null, false);
		// Hidden until a full page shows there may be more.
		ListBottem.setVisibility(View.GONE);
		shopListView.setAdapter(adapter);
		shopListView.setOnItemClickListener(new MainListOnItemClickListener());
		requestShopListFirstPage();
	}
	
	private void requestShopListFirstPage() {
		curListPage = 1;
		adapter.isEnd = false;
		shopList.clear();
		requestShopList();
		
		// The list stays hidden until onReceiveShopList gets a non-null reply and shows it.
		shopListView.setVisibility(View.INVISIBLE);
	}
	
	private void requestShopList() {
		// Once a short page has set isEnd, further calls send nothing.
		if (!adapter.isEnd) {
			Bundle parameters = new Bundle();

			parameters.putInt("page", curListPage);
			// The page is judged full against this same limit in onReceiveShopList.
			parameters.putInt("limit", 10);
			parameters.putInt("radius", 5000);
			parameters.putInt("status", 1);
			parameters.putDouble("latitude",AppLocation.latitude);
			parameters.putDouble("longitude",AppLocation.longitude);
			parameters.putString("category", "");
			parameters.putString("keyword", "");
			parameters.putString("sort", "2");

			YYHttpRequest.post(ShopDetailsPromotionActivity.this,
					AppConfig.URL_FIND_SHOPLIST, parameters,
					new YYHttpRequest.RequestListener() {
						@Override
						public void onComplete(YYHttpResponse responseObj) {
							AppLog.d("youyi", "response is = "
									+ responseObj.responseStr);
							onReceiveShopList(responseObj);							
						}
					});
		}
	}
	
	private void onReceiveShopList(YYHttpResponse responseObj) {
		String result = responseObj.responseStr;
		if (result != null) {
			
			List<ShopInfo> newList = myJson.getShopList(result);
			shopListView.setVisibility(View.VISIBLE);
			if (newList != null) {
				// 如果请求回来的数据不是在规定的数量内，停止刷新
				if (newList.size() >= 10) {
					ListBottem.setVisibility(View.VISIBLE);
					curListPage = curListPage + 1;
				} else {
					ListBottem.setVisibility(View.GONE);
					adapter.isEnd = true;
				}
				for (ShopInfo info : newList) {
					shopList.add(info);
				}
				adapter.notifyDataSetChanged();
			}
		}
		// Re-armed after every reply, so a failed page can be asked for again from the footer.
		listBottemFlag = true;
		adapter.notifyDataSetChanged();
	}
	
	private class MainListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ShopDetailsPromotionActivity.this, ShopDetailsActivity.class);
			Bundle bundle = new Bundle();
			// position indexes shopList directly, as no header views are added.
			bundle.putSerializable("ShopInfo", shopList.get(position));
			intent.putExtra("value", bundle);
			startActivity(intent);
		}
	}
}
