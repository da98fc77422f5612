/*
 * Drives the WebViews of one Activity by string id for a caller that may be on another thread.
 * Each public method posts its work with runOnUiThread, looks the view up in its own
 * WebViewFactory, and skips or logs an unknown id. It registers itself as the factory's
 * JSCallCppListener, so script commands from every view arrive at onJS, which only logs them.
 * Hiding removes a view from its parent, closing also destroys it and drops it from the factory,
 * and cppCallJS escapes a string and passes it to myglobal.nativeCallJs in the page.
 */
package com.zalmetor.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebkitManager implements TYWebInterface.JSCallCppListener
{
	private static String TAG = "WebkitManager";
	RelativeLayout layout;
	WebViewFactory factory;
	Context ctx;

	public WebkitManager(Context ctx)
	{
		// ctx must be an Activity, since every method casts it to post to the UI thread.
		this.ctx = ctx;
		// A private factory, not WebViewFactory.getInstance(), so views created here are found
		// only through this manager.
		factory = new WebViewFactory( );
		factory.setContext( ctx );
		factory.setCppJSCall( this );
	}

	private WebView getWebView( String id )
	{
		return factory.getWebView( id );
	}

	private Activity getActivity( )
	{
		return ( Activity ) this.ctx;
	}

	/**
	 * 设置Webview的布局
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 */
	public void setWebviewLayoutParams( final String id, final int left, final int top, final int width, final int height )
	{
		Log.d( TAG, "webview id is " + id + " and left is " + left + "  and top is " + top + " and width is " + width + " and height is " + height );
		getActivity( ).runOnUiThread( new Runnable( )
		{

			@Override
			public void run( )
			{
				// Looked up on the UI thread, so an unknown id simply does nothing; e.g. (10, 20,
				// 300, 200) gives a 300×200 view with margins 10 and 20 in a RelativeLayout.
				WebView web = getWebView( id );
				if ( web != null )
				{
					RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams( width, height );
					layout_param.leftMargin = left;
					layout_param.topMargin = top;
					web.setLayoutParams( layout_param );
				}
			}
		} );
	}

	public void createWebView( final String id )
	{
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				// Null for a null or empty id; an id already in use returns its existing view.
				WebView webview = factory.createWebView( id );
				if ( webview != null )
					addWebView( webview );

			}
		} );
	}

	private void addWebView( WebView web )
	{
	}

	private void removeWebView( WebView web )
	{
		// A view with no parent is left alone, so hiding twice only detaches once.
		if ( web.getParent( ) != null )
		{
			ViewGroup layout = ( ( ViewGroup ) web.getParent( ) );
			layout.removeView( web );
		}
	}

	public void showWebview( final String id )
	{
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				WebView web = getWebView( id );
				if ( web == null )
				{
					Log.e( TAG, "CAN not find web " + id );
				}
				else
				{
					Log.i( TAG, "showWeb in UI Thread， web id is " + id );
					addWebView( web );
					web.setVisibility( View.VISIBLE );
				}
			}
		} );
	}

	public void hideWebview( final String id )
	{
		Log.i( TAG, "hidWeb in UI Thread - web id is " + id );
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				WebView web = getWebView( id );
				if ( web == null )
				{
					Log.e( TAG, "CAN not find web " + id );
				}
				else
				{
					Log.i( TAG, "hideWebview in UI Thread， web id is " + id );
					// The view stays in the factory with its page loaded; only closeWebView
					// destroys it.
					removeWebView( web );
				}
			}
		} );
	}

	/**
	 * 关闭WEBVIEW
	 * @param id
	 */
	public void closeWebView( final String id )
	{
		Log.i( TAG, "closeWebView in UI Thread - web id is " + id );
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				WebView web = getWebView( id );
				if ( web == null )
				{
					Log.e( TAG, "CAN not find web " + id );
				}
				else
				{
					// Order matters: detach, then destroy, then drop from the factory, after which
					// getWebView no longer finds this id.
					ViewGroup webLayout = layout;
					removeWebView( web );
					if ( webLayout != null && webLayout.getParent( ) != null )
						( ( ViewGroup ) webLayout.getParent( ) ).removeView( webLayout );
					layout = null;
					web.destroy( );
					factory.closeWebView( id );
				}
			}
		} );
	}

	/**
	 * 重新加载网页
	 * @param id
	 */
	public void reloadWebView( final String id )
	{
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				WebView web = getWebView( id );
				if ( web != null )
				{
					web.reload( );
				}
			}
		} );
	}

	public void openBrowser( final String url )
	{
		Log.i( TAG, "openWeb in UI Thread, web id is " + url + " and url is " + url );
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				Intent intent = new Intent( );
				intent.setAction( Intent.ACTION_VIEW );
				Uri content_url = Uri.parse( url );
				intent.setData( content_url );
				// Hands the url to whatever app handles ACTION_VIEW for it, outside any managed
				// WebView.
				ctx.startActivity( intent );
			}
		} );
	}

	public void loadUrl( final String webviewId, final String url )
	{
		Log.i( TAG, "loadUrl in UI Thread, web id is " + webviewId + " and url is " + url );
		// Any id containing "EmotionWeb" treats url as HTML markup, not an address; e.g. id
		// "chatEmotionWeb1" with "<b>hi</b>" renders that markup.
		if ( webviewId.contains( "EmotionWeb" ) )
		{// 加载富文本
			loadDataWithBaseURL( webviewId, url );
		}
		else
		{
			getActivity( ).runOnUiThread( new Runnable( )
			{
				public void run( )
				{
					WebView web = getWebView( webviewId );
					if ( web != null )
						web.loadUrl( url );
				}
			} );
		}
	}

	public void loadDataWithBaseURL( final String webviewId, final String data )
	{
		getActivity( ).runOnUiThread( new Runnable( )
		{
			public void run( )
			{
				WebView web = getWebView( webviewId );
				// The markup gets about:blank as base URL, text/html in UTF-8, and no history URL.
				if ( web != null )
					web.loadDataWithBaseURL( "about:blank", data, "text/html", "utf-8", null );
			}
		} );
	}

	/**
	 * 这个方法是C++ CALL 的
	 * @param webviewId  webviewId
	 * @param call  call
	 */
	public void cppCallJS( final String webviewId, final String call )
	{
		Log.i( TAG, "cppCallJS, call is(before replace...) " + call );
		getActivity( ).runOnUiThread( new Runnable( )
		{
			@Override
			public void run( )
			{
				WebView webView = getWebView( webviewId );
				if ( webView == null )
				{
					Log.e( TAG, "CAN not find web " + webviewId );
					return;
				}
				// Tabs and newlines are removed, then backslashes are doubled before quotes are
				// escaped, so added escapes are not doubled again; e.g. a'b"c\d becomes
				// a\'b\"c\\d, which the single-quoted JS string reads back as a'b"c\d.
				String callback = call.replaceAll( "\t", "" );
				callback = callback.replaceAll( "\n", "" );
				callback = callback.replace( "\\", "\\\\" );
				callback = callback.replace( "'", "\\'" );
				callback = callback.replaceAll( "\\\"", "\\\\\"" );
				// A throw inside nativeCallJs, or a missing myglobal, shows an AndroidJSCallErr
				// alert.
				callback = "javascript:try{myglobal.nativeCallJs('" + callback + "')}" + "catch(e){alert('AndroidJSCallErr')}";
				/* 使用loadUrl调用js方法 */
				Log.i( TAG, "nativeCallJS(after replace)------- " + callback );
				webView.loadUrl( callback );

			}
		} );
	}

	public void JSErr( String webviewId, WebView view )
	{
	}

	@Override
	public void onJS( String webviewId, String js )
	{
		// Commands from every page end here, and nothing is done with them beyond the log.
		Log.i( TAG, "onJS " + js );
	}

	public void nativeJSCall( String webviewId, String jscmd )
	{
		Log.i( TAG, "is call native" );
	}

	public void nativeJSCallErr( String webviewId )
	{
		Log.i( TAG, "is error call native" );
	}
}
