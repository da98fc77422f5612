/*
 * Reads the imagePreview message that page script sends, copies its URL list, and opens
 * ImageShowActivity at the tapped image; any other func value is ignored.
 */
package com.zalmetor.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalmetor.app.ImageShowActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopWebJSInterface {

	private Context context;

	public ShopWebJSInterface(Context context) {
		this.context = context;
	}

	/**
	 * 处理JS命令
	 */
	@JavascriptInterface
	public void call(String cmd) {
		
		Log.d("jhq", "receive js cmd: "+cmd);
		// Malformed JSON or a missing func, params, current or urls lands in the catch and nothing
		// opens; e.g. {"func":"imagePreview","params":{"current":"b","urls":["a","b"]}} yields
		// urls [a, b] and current b.
		try {
			JSONObject json = new JSONObject(cmd);
			String func = json.getString("func");
			//只处理预览图片
			if(func.equals("imagePreview")){
				JSONObject paramsjson = json.getJSONObject("params");
				String current = paramsjson.getString("current");
				JSONArray urlsjson = paramsjson.getJSONArray("urls");
				
				ArrayList<String> urls = new ArrayList<String>();
				for(int i=0;i<urlsjson.length();i++){
					String  url = urlsjson.getString(i);
					urls.add(url);
				}
				
				openImage(context, current, urls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openImage(Context context, String current, ArrayList<String> imgsUrl ){
		// Exact string match, first occurrence; with urls [a, b] current b gives 1, and a current
		// not in the list falls back to 0.
		int currentIndex = imgsUrl.indexOf(current);
		if(currentIndex==-1)
			currentIndex = 0;
		Intent intent = new Intent();
		intent.putStringArrayListExtra("infos", imgsUrl);
		intent.putExtra("current", currentIndex);
		intent.setClass(context, ImageShowActivity.class);
		// Needed because context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
