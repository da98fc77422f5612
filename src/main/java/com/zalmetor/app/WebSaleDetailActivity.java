/*
 * Shows a sale promotion page in a WebView and reports how long it stayed open. Callers start it
 * through startWebview, which packs url, title, sid, saleid and shopName into a "promotionInfo"
 * bundle that onCreate unpacks before loading the page with JavaScript and a "__jsbridge__" object
 * enabled. A progress tip shown when loading starts is hidden once the page listener reports the
 * page finished. The back key walks the web history and skips entries whose URL contains
 * "redirect", and finish sends the elapsed seconds for the sale. An overflow popup under the title
 * bar opens the shop page or shares a screenshot.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetor.android.R;
import com.zalmetor.api.ApiClient;
import com.zalmetor.common.UIHelper;
import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.util.AppLog;
import com.zalmetor.views.StatusTip;
import com.zalmetor.web.JHQWebViewClient;
import com.zalmetor.web.ShopWebJSInterface;
import com.zalmetor.web.TYChromeClient;
import com.zalmetor.web.TYWebInterface;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class WebSaleDetailActivity extends Activity {
	private static String TAG = "WebviewActivity";

	private WebView contentWebView = null;
	private TextView msgView = null;

	@ViewInject(R.id.titlebar)
	private RelativeLayout titlebar = null;

	@ViewInject(R.id.more_menu)
	private ImageView moreMenu;

	/**
	 * Seconds since the epoch when onCreate ran; finish subtracts it from the current second
	 * count.
	 */
	private long timestamp;
	private String sid;
	private String saleid;
	private String shopName;
	private String url;
	private String title;

	/**
	 * Created lazily by getStatusTip, so code should use the getter rather than the field.
	 */
	StatusTip mStatusTip;

	public StatusTip getStatusTip() {
		if (mStatusTip == null) {
			mStatusTip = new StatusTip(this);
		}

		return mStatusTip;
	}

	/**
	 * Share controller used by onShareClick, and by onActivityResult to complete SSO logins.
	 */
	protected UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only request codes that belong to a share login have a handler; other results get no
		// further handling here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.more_back)
	private void onBackClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();

		// Both values are whole seconds, so a page opened at 1000 and closed at 1045 reports 45.
		long timeEllapsed = (System.currentTimeMillis() / 1000 - this.timestamp);

		AppLog.log("saleid===" + this.saleid);

		// Pages opened without a saleid are not recorded.
		if (this.saleid != null) {
			ApiClient.recordSaleRequestInfo(this.sid, this.saleid,
					(int) timeEllapsed);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Taken first so that the reported duration also covers the page load.
		this.timestamp = (System.currentTimeMillis() / 1000);

		AppLog.log("this.timestamp===" + this.timestamp);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		// Called after setContentView, since the annotated view ids and @OnClick handlers refer to
		// views in that layout.
		ViewUtils.inject(this);

		contentWebView = (WebView) findViewById(R.id.shop_webview);

		initWebview(this, contentWebView);

		ShopWebJSInterface jsBridge = new ShopWebJSInterface(this);

		// Registered before loadUrl so that scripts on the first page can already reach the
		// bridge.
		contentWebView.addJavascriptInterface(jsBridge, "__jsbridge__");

		Intent intent = getIntent();
		// The keys read here are the ones startWebview writes, and the bundle is expected to be
		// present.
		Bundle bundle = intent.getBundleExtra("promotionInfo");

		url = bundle.getString("url");

		title = bundle.getString("title");
		sid = bundle.getString("sid");
		saleid = bundle.getString("saleid");
		shopName = bundle.getString("shopName");

		TextView titleView = (TextView) findViewById(R.id.title);

		titleView.setText(title);

		contentWebView.loadUrl(url);
		// Hidden again by onPageFinished in the page listener set up in initWebview.
		getStatusTip().showProgress();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview(Context ctx, WebView view) {
		// Downloads are not run inside the WebView; the listener forwards them to another app.
		view.setDownloadListener(new WebViewDownLoadListener());

		WebSettings webSettings = contentWebView.getSettings();
		// JavaScript must be on for the page to reach the __jsbridge__ interface.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		JHQWebViewClient tyViewClient = new JHQWebViewClient(this,
				new TYWebInterface.WebPageListener() {
					@Override
					public void onPageStarted(WebView view, String url) {
						AppLog.i(TAG, "webview - [" + url + "] start loading");
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						AppLog.i(TAG, "webview - [" + url + "] finish loading");
						// Ends the progress tip that onCreate showed.
						getStatusTip().hideProgress();
					}

					@Override
					public void onPageError(WebView view, String url,
							String desc) {
						AppLog.i(TAG, "webview - [" + url + "] loading error:"
								+ desc);
					}
				});
		view.setWebViewClient(tyViewClient);

		TYChromeClient tyChromeClient = new TYChromeClient(this);
		view.setWebChromeClient(tyChromeClient);
	}

	/**
	 * 下载监听器
	 * */
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			// The download URL goes to whatever app handles ACTION_VIEW for it, such as a browser,
			// which then performs the download.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 页面跳转
	 * */
	public static void startWebview(Context context, String saleid,
			String sid, String shopName, String title, String url) {
		AppLog.d("jhq", "startWebview=" + title + "; url=" + url + "; saleid="
				+ saleid);
		// With a null or empty url nothing is started and the call does nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, WebSaleDetailActivity.class);
			Bundle bund = new Bundle();
			bund.putString("url", url);
			bund.putString("title", title);
			bund.putString("sid", sid);
			bund.putString("saleid", saleid);
			bund.putString("shopName", shopName);
			// The "promotionInfo" key and the keys inside it must match what onCreate reads.
			intent.putExtra("promotionInfo", bund);
			context.startActivity(intent);
		}
	}

	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			contentWebView.loadUrl("javascript:javacalljs()");

			contentWebView
					.loadUrl("javascript:javacalljswithargs('hello world')");

		}
	};

	public void startFunction() {
		Toast.makeText(this, "js调用了java函数", Toast.LENGTH_SHORT).show();
		
		// The text change is posted to the UI thread so the view is only touched there.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				msgView.setText(msgView.getText() + "\njs调用了java函数");
			}
		});
	}
	
	public void startFunction(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				msgView.setText(msgView.getText() + "\njs调用了java函数传递参数：" + message);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键

			if (contentWebView.canGoBack()) { // 表示按返回键时的操作
				WebBackForwardList backForwardList = contentWebView
						.copyBackForwardList();
				// The entry just before the current one decides how far back to go.
				int currentIndex = backForwardList.getCurrentIndex();
				WebHistoryItem item = backForwardList.getItemAtIndex(currentIndex
						- 1);
				String url = item.getUrl();
				// indexOf > 0 matches "redirect" anywhere after the first character of the URL.
				boolean redirect = url.indexOf("redirect") > 0;
				// A redirect that is the first entry has nothing before it, so back leaves the page.
				if (redirect && currentIndex < 2) {
					finish();
				} else if (redirect) {
					// Example: history [list, redirect, detail] at index 2 has a redirect just
					// before it, so stepping back two lands on list instead of re-entering the
					// redirect.
					contentWebView.goBackOrForward(-2);
				} else {
					contentWebView.goBack();
				}

			} else {// 退出网页
				finish();
			}
			// The back key is consumed in every branch, so the system never closes the activity
			// directly.
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@OnClick(R.id.more_menu)
	private void onMoreMenuClick(View view) {
		popUpMyOverflow();
	}

	public void popUpMyOverflow() {

		int _xDelta = 0;

		Rect frame = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// frame.top is the height of the status bar above the visible window area.
		int statusBarHeight = frame.top;
		int titlebarHeight = titlebar.getMeasuredHeight();

		// Puts the popup just below the title bar; a 50px status bar and a 96px title bar give
		// 146px from the top, and x is 5dp in from the right edge because gravity is RIGHT.
		int _yDelta = statusBarHeight + titlebarHeight;
		_xDelta = UIHelper.dp2Px(this, 5);

		View parent = getLayoutInflater().inflate(R.layout.activity_main, null);

		View popView = getLayoutInflater().inflate(
				R.layout.webview_option_menu, null);

		final PopupWindow popWind = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// A background drawable, even one without a bitmap, lets the PopupWindow close on outside
		// touches.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);

		popWind.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, _xDelta,
				_yDelta);

		TextView enterShop = (TextView) popView.findViewById(R.id.enter_shop);

		enterShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu item closes the popup before it runs its action.
				popWind.dismiss();
				onShopHomeClick();
			}
		});

		TextView share_send_friend = (TextView) popView
				.findViewById(R.id.share_send_friend);

		share_send_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWind.dismiss();
				onShareClick();
			}
		});
	}

	private void onShopHomeClick() {
		Intent intent = new Intent(this, ShopDetailsActivity.class);
		Bundle bund = new Bundle();
		bund.putString("sid", this.sid);
		// The shop page receives sid inside a bundle under the "value" key.
		intent.putExtra("value", bund);
		startActivity(intent);
	}

	private void onShareClick() {
		// A screenshot of the current screen becomes the share image, with title and url as the
		// shared link.
		Bitmap bitmap = UIHelper.takeScreenShot(this);
		String shareContent = "我在浏览【" + shopName + "】的促销，你也来瞧瞧呗！";
		UIHelper.showShareOption(this, mController, title, url, shareContent,
				bitmap);
	}

}
