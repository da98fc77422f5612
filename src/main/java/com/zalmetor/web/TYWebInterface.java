/*
 * Callback types shared by the web classes: page lifecycle events from JHQWebViewClient, commands
 * from script to Java through JSInterfaces, and the onward hop WebViewFactory makes to a
 * JSCallCppListener tagged with the view's id.
 */
package com.zalmetor.web;

import android.webkit.WebView;

public interface TYWebInterface
{
	public interface WebPageListener
	{
		public void onPageStarted( WebView view, String url );

		public void onPageFinished( WebView view, String url );

		public void onPageError( WebView view, String url, String description );
	}

	public interface JSCallCppListener
	{
		public void onJS( String webviewId, String js );
	}

	public interface JSCallJavaListener
	{
		public void onCallJava(String cmd);
	}

	
}
