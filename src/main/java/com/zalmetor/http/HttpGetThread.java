/*
 * Performs one GET when run and reports the outcome to a Handler: the URL is AppConfig.SERVER plus
 * the given suffix, and the result comes back as a Message.
 */
package com.zalmetor.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmetor.common.AppConfig;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class HttpGetThread implements Runnable {
	private HttpRequest myGet = new HttpRequest();
	private String url;
	private Handler hand;
	
	public HttpGetThread(Handler hand,String endParamerse){
		this.hand = hand;
		url = AppConfig.SERVER + endParamerse;
	}

	@Override
	public void run() {
		
		Message msg = hand.obtainMessage();
		// ClientProtocolException extends IOException, so its catch must come first or 404 would
		// never be set; success sets 200 even when doGet returned null.
		try {
			Log.d("jhq", "http doGet url:" + url);
			String result = myGet.doGet(url);
			msg.what = 200;
			msg.obj = result;
		} catch (ClientProtocolException e) {
			msg.what = 404;
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 100;
		}
		
		Log.d("jhq", "http response:" + msg);
		hand.sendMessage(msg);
	}

}
