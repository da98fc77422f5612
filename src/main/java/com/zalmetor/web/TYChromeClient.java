/*
 * A WebChromeClient that only stores a context and the id of the WebView it is attached to; it
 * overrides no callbacks, so default behavior applies.
 */
package com.zalmetor.web;

import android.content.Context;
import android.webkit.WebChromeClient;

public class TYChromeClient extends WebChromeClient
{
	static String TAG = "TyChromeClient";
	Context context = null;
	String webviewID;
	public TYChromeClient(Context ctx){
		context = ctx;
	}
	
	public void setWebViewID(String id){
		webviewID = id;
	}
	
	

}
