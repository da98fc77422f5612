/*
 * Java methods exposed to page script. getUserInfo and getUrlFeedback only log, IsInstall and
 * OpenApp hand a package name to AppMgr, and exec passes a command string to the
 * JSCallJavaListener given at construction. WebViewFactory registers it as _javascript_4_java_
 * with a listener that forwards to its JSCallCppListener.
 */
package com.zalmetor.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalmetor.util.AppMgr;

public class JSInterfaces {
	TYWebInterface.JSCallJavaListener listener = null;
	static String TAG = "JSInterfaces" ;
	public JSInterfaces(TYWebInterface.JSCallJavaListener call ) {
		listener = call;
	}
	@JavascriptInterface
	public void getUserInfo( String json){
		Log.d(TAG, "getUserInfo");
	}
	@JavascriptInterface
	public void getUrlFeedback( String url){
		Log.d(TAG, "getUrlFeedback");
	}
	@JavascriptInterface
	public boolean IsInstall(String packName){
		Log.d(TAG, "IsInstall");
		return AppMgr.getInstance().isInstall(packName);
	}
	@JavascriptInterface
	public void OpenApp(String pkg){
		Log.d(TAG, "OpenApp");
		 AppMgr.getInstance().openApp(pkg);
	}
	
	@JavascriptInterface
	public void exec(String cmd){
		Log.d(TAG, "receive js cmd "+cmd);
		// With no listener the command is only logged and dropped.
		if(listener!=null)
			listener.onCallJava(cmd);
		else
			Log.d(TAG, "no call to process cmd");
	}
}
