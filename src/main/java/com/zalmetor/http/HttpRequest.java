/*
 * Wraps the Apache HTTP client for plain GETs and parses response text with org.json;
 * YYHttpResponse uses parseJson on the text it receives.
 */
package com.zalmetor.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpRequest {
	
	public String doGet(String url) throws ClientProtocolException, IOException{
		String result = null;
		HttpGet myGet = new HttpGet(url);
		// A fresh client is built on every call, so no connection or cookie state carries over
		// between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		// 5 s to connect and 30 s between reads; exceeding either throws an IOException subtype to
		// the caller.
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		HttpResponse httpResponse = client.execute(myGet);
		// Any other status, e.g. 404, returns null rather than throwing.
		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			HttpEntity entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity,"utf-8");
		}
		return result;
	}
	
	public static JSONObject parseJson(String jsonstring){
		Log.d("youyi", "http request jsonstring = "+jsonstring);
		JSONTokener jsonParser = new JSONTokener(jsonstring);
		JSONObject jsonObject = null;
		try {
			// A JSONException is logged and null returned; a top-level array or string fails the
			// cast, and that ClassCastException goes to the caller.
			jsonObject = (JSONObject)jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
