/*
 * Shows one web page in a full-screen WebView. onCreate reads the "url" extra, loads it with the
 * WebView hidden, and reveals the view when the page finishes loading. startWebview is the
 * launcher that puts a fixed about-page address into that extra. The back key steps back through
 * the WebView history before closing the activity. onActivityResult passes results to the share
 * service's SSO handler that matches the request code.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.util.AppLog;
import com.zalmetor.web.JHQWebViewClient;
import com.zalmetor.web.TYChromeClient;
import com.zalmetor.web.TYWebInterface;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends Activity {
	private static String TAG = "WebviewActivity";

	private WebView contentWebView = null;
	private TextView msgView = null;

	@ViewInject(R.id.titlebar)
	private RelativeLayout titlebar = null;// 标题栏

	@ViewInject(R.id.progress)
	ProgressBar progress;
	@ViewInject(R.id.more_menu)
	private ImageView moreMenu;

	private String url;
	private String title;
	private String sid;
	private String shopName;
	/**
	 * Share service instance looked up by the "com.umeng.share" key; onActivityResult asks its
	 * config for SSO handlers.
	 */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			contentWebView.loadUrl("javascript:javacalljs()");
			contentWebView.loadUrl("javascript:javacalljswithargs('hello world')");
		}
	};

	/**
	 * Login flows started through the share service return here, and getSsoHandler(requestCode)
	 * selects the handler for that request. Results whose request code has no handler are ignored
	 * after the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 根据requestCode获取对应的SsoHandler
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.back_btn)
	private void onBackClick(View v) {
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_about);
		// Runs after setContentView so the @ViewInject fields (titlebar, progress, moreMenu) and
		// the @OnClick back button can be found in the inflated layout.
		ViewUtils.inject(this);

		contentWebView = (WebView) findViewById(R.id.shop_webview);

		// The launching intent must carry extras with a "url" string, as startWebview does; an
		// intent without extras makes getExtras() return null here.
		url = getIntent().getExtras().getString("url");

		// The WebView stays hidden until the client below reports a finished page, so the user
		// does not see a half-loaded page.
		contentWebView.setVisibility(View.GONE);
		contentWebView.loadUrl(url);
		contentWebView.setWebViewClient(new WebViewClient(){
		
			@Override
			public void onPageFinished(WebView view, String url) {
					// Fires for every finished page, including pages reached later by links;
					// setting VISIBLE again has no further effect.
					contentWebView.setVisibility(View.VISIBLE);
			}
		});

	}

	private void initWebview(Context ctx,WebView wv){
		JHQWebViewClient client = new JHQWebViewClient(this, new TYWebInterface.WebPageListener() {

			@Override
			public void onPageStarted(WebView view,String url) {
				AppLog.i(TAG, "webview - [" + url + "] start loading");
			}

			@Override
			public void onPageFinished(WebView view,String url) {
				AppLog.i(TAG, "webview - [" + url + "] finish loading");
			}

			@Override
			public void onPageError(WebView view,String url, String desc) {
				AppLog.i(TAG, "webview - [" + url + "] loading error:" + desc);
			}

		});
		wv.setWebViewClient(client);
		wv.setDownloadListener(new WebViewDownLoadListener());
		TYChromeClient chromeClient = new TYChromeClient(this);
		wv.setWebChromeClient(chromeClient);
	}
	
	
	/**
	 * Hands each download URL to whatever app handles ACTION_VIEW for it, after logging the
	 * request details. If no app matches, startActivity throws ActivityNotFoundException, which is
	 * not caught here.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}
	}

	/**
	 * Launches this activity with the fixed about-page URL in the "url" extra that onCreate reads.
	 */
	public static void startWebview(Context context) {
		String url = "http://www.app-vendor.example/app/about.html";
		AppLog.d("jhq", "startWebview url=" + url);

		Intent intent = new Intent(context, AboutActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first navigates WebView history and closes the activity only when there is no
		// history left; either way the event is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentWebView.canGoBack()) {
				contentWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
