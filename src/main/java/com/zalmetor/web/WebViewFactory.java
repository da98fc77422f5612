/*
 * Creates WebViews and keeps at most one per string id. Each view gets a client that logs page
 * events and sends other-host links to outside apps, plus script enabled and a JSInterfaces whose
 * commands go to cppListener with the view's id. It also gets a TYChromeClient and a touch
 * listener that takes focus. Three maps hold the view, its chrome client and its script listener.
 * closeWebView drops all three entries but leaves the view itself alive, while WebkitManager
 * destroys it first. setContext and setCppJSCall must come before createWebView and before pages
 * send commands.
 */
package com.zalmetor.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewFactory
{
	static String TAG = WebViewFactory.class.getSimpleName( );
	/**
	 * Shared instance from getInstance; WebkitManager builds its own with new, so views made there
	 * are not in this one.
	 */
	static WebViewFactory instance = null;
	Context ctx = null;

	public static WebViewFactory getInstance( )
	{
		if ( instance == null )
			instance = new WebViewFactory( );
		return instance;
	}

	public void setContext( Context ctx )
	{
		this.ctx = ctx;
	}

	public Activity getActivity( )
	{
		// ctx must be an Activity or this cast throws ClassCastException.
		return ( Activity ) ctx;
	}

	TYWebInterface.JSCallCppListener cppListener = null;

	public void setCppJSCall( TYWebInterface.JSCallCppListener call )
	{
		cppListener = call;
	}

	Map<String, WebView> viewsMap = new HashMap<String, WebView>( );
	Map<WebView, TYChromeClient> chromeClientsMap = new HashMap<WebView, TYChromeClient>();
	Map<WebView, TYWebInterface.JSCallJavaListener> calls = new HashMap<WebView, TYWebInterface.JSCallJavaListener>( );

	public WebView getWebView( String id )
	{
		// Null for an id never created or already closed.
		return viewsMap.get( id );
	}

	@SuppressLint( { "SetJavaScriptEnabled", "NewApi" } )
	public WebView createWebView( final String id )
	{
		WebView view = null;
		// A null or empty id creates nothing and returns null.
		if ( id == null || id.isEmpty( ) )
			return view;

		// A repeat call with the same id returns the existing view unchanged, with no new wiring.
		view = viewsMap.get( id );
		if ( view == null )
		{
			view = new WebView( ctx );
			viewsMap.put( id, view );

			JHQWebViewClient client = new JHQWebViewClient( ctx, new TYWebInterface.WebPageListener( )
			{

				@Override
				public void onPageStarted( WebView view, String url )
				{
					Log.i( TAG, "webview - [" + url + "] start loading" );
				}

				@Override
				public void onPageFinished( WebView view, String url )
				{
					Log.i( TAG, "webview - [" + id + "," + url + "] finish loading" );
				}

				@Override
				public void onPageError( WebView view, String url, String desc )
				{
					Log.i( TAG, "webview - [" + url + "] loading error:" + desc );
				}

			} )
			{
				// A link to another host than the page's opens in the browser, out of reach of
				// the native calls this view offers its pages.
				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url )
				{
					// Same host as the current page, e.g. both on host A, uses the default
					// handling; a link to host B, or with no host, or before any page has loaded
					// (getUrl null), goes to an outside app.
					String host = Uri.parse( url ).getHost( );
					if ( host != null && view.getUrl( ) != null && host.equals( Uri.parse( view.getUrl( ) ).getHost( ) ) )
						return super.shouldOverrideUrlLoading( view, url );
					try
					{
						ctx.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
					}
					catch ( ActivityNotFoundException e )
					{
						// No app takes such a link, so it is not followed.
					}
					return true;
				}
			};
			view.setWebViewClient( client );

			view.setBackgroundColor( Color.TRANSPARENT );

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				view.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
			view.setFocusable( true );
			view.getSettings( ).setJavaScriptEnabled( true );
			view.getSettings( ).setPluginState( WebSettings.PluginState.ON );
			view.setBackgroundColor( Color.TRANSPARENT );

			TYWebInterface.JSCallJavaListener call = new TYWebInterface.JSCallJavaListener( )
			{

				@Override
				public void onCallJava( String cmd )
				{
					Log.i( TAG, "receive js command " + cmd );
					// cppListener is read when the command arrives, so the latest setCppJSCall is
					// the one used.
					cppListener.onJS( id, cmd );
				}

			};
			calls.put( view, call );
			// Pages reach exec, IsInstall, OpenApp and the rest as window._javascript_4_java_.
			view.addJavascriptInterface( new JSInterfaces( call ), "_javascript_4_java_" );
			TYChromeClient chromeClient = new TYChromeClient( ctx );
			chromeClient.setWebViewID( id );
			view.setWebChromeClient( chromeClient );
			chromeClientsMap.put( view,  chromeClient);

			view.setOnTouchListener( new View.OnTouchListener( )
			{

				@Override
				public boolean onTouch( View v, MotionEvent event )
				{
					// The action is not masked, so only single-pointer DOWN and UP take focus;
					// returning false leaves the view's own touch handling in place.
					switch ( event.getAction( ) )
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if ( !v.hasFocus( ) )
								v.requestFocus( );
							break;
					}
					return false;
				}

			} );
			
		}
		return view;
	}

	public void setWebviewLayoutParams( String id, int left, int top, int width, int height )
	{
		Log.i( TAG, "webview id is " + id + " and left is " + left + "  and top is " + top + " and width is " + width + " and height is " + height );
		WebView web = getWebView( id );
		// The id must already have a view; e.g. (10, 20, 300, 200) gives a 300×200 view offset 10
		// right and 20 down in a FrameLayout.
		FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams( width, height );
		layout_param.leftMargin = left;
		layout_param.topMargin = top;
		web.setLayoutParams( layout_param );
	}

	public void closeWebView( String id )
	{
		// Only the map entries go; the view is neither destroyed nor detached here, and a later
		// createWebView with this id builds a new one.
		WebView view = viewsMap.remove(id ); 
		chromeClientsMap.remove( view );
		calls.remove( view );
	}
}
