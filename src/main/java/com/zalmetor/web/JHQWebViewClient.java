/*
 * A WebViewClient that keeps every link inside the same WebView, forwards page start, finish and
 * error to an optional WebPageListener, and can show a progress dialog that closes when a page
 * finishes. After each page finishes it injects script that defines WeixinJSBridge.invoke and sets
 * a click handler on every img. Every img's data-src and the src of the img with id js_cover are
 * collected into urls. A click sends {"func":"imagePreview","params":{"current":..., "urls":...}}
 * as JSON to window.__jsbridge__.call, the format ShopWebJSInterface.call reads. For example, an
 * img with data-src "a" plus the cover img with src "c" gives urls ["a","c"]; clicking the cover
 * sends current "c", since it has no data-src.
 */
package com.zalmetor.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmetor.util.AppLog;

public class JHQWebViewClient extends WebViewClient
{
	static String TAG = "JHQWebViewClient";
	Context context = null;
	ProgressDialog dialog =  null;
	
	/**
	 * Null when built with the one-argument constructor; every callback checks it before use.
	 */
	TYWebInterface.WebPageListener listener = null;
	
	public JHQWebViewClient(Context ctx){
		context = ctx;
	}
	
	public JHQWebViewClient(Context ctx, TYWebInterface.WebPageListener l ){
		context = ctx;
		listener = l;
	}
	
	public void loading(){
		// Shows a dialog with no title or message; only onPageFinished dismisses it.
		dialog = ProgressDialog.show(context, null, null);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		AppLog.log( "shouldOverrideUrlLoading url=" + url );
		// Every navigation loads in this same view and returns true, so no link leaves it for
		// another app.
		view.loadUrl( url );
		return true;
	}

	@Override
	public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
	{
		AppLog.d( TAG, "webview - [" + failingUrl + "] loading error:" + description );
		if ( listener != null )
			listener.onPageError( view, failingUrl, description );
	}

	@Override
	public void onPageStarted( WebView view, String url, Bitmap favicon )
	{
		Log.d( TAG, "webviewclient - [" + url + "] start loading" );
		super.onPageStarted( view, url, favicon );
		if ( listener != null )
			listener.onPageStarted( view, url );

		
	}

	@Override
	public void onPageFinished( WebView view, String url )
	{
		Log.i( TAG, "webviewclient - [" + url + "] finish loading."+view );
		super.onPageFinished( view, url );
		// The dialog field is never cleared, so each later page finish calls dismiss on the same
		// dialog again.
		if(dialog!=null)
			dialog.dismiss();
		if ( listener != null )
			listener.onPageFinished( view, url );
		
		///////js注入
		//处理 js_cover 和src 
		view.loadUrl("javascript:window.WeixinJSBridge={};window.WeixinJSBridge.invoke=function(func, params)"
				+"{ if(func == 'imagePreview')"
				+" { var msgObj = {'func':func,'params':params}; "
				+" var msg = JSON.stringify(msgObj);" 
				+"msgObj['msg_type'] = 'call';  "
				+" msgObj['callback_id'] = 100; "
				+" window.__jsbridge__.call(msg);} "
				+"};"

				+"var nodes = document.getElementsByTagName('img'); var urls=[]; for(var k=0; k<nodes.length; k++) " 
				+"{  var url=nodes[k].getAttribute('data-src'); var src=nodes[k].getAttribute('src'); var id=nodes[k].getAttribute('id');   "
				+"if(url){ urls.push(url);}   "
				+"if(src && id=='js_cover'){ urls.push(src);}  "
				+" nodes[k].onclick=function(){ var url=this.getAttribute('data-src'); if(!url) url=this.getAttribute('src');    "
				+" WeixinJSBridge.invoke('imagePreview', {'current':url,'urls':urls}); }}"
				);
		
	}

	
}
