/*
 * Turns server reply strings into bean lists. Every parse first passes through data, which checks
 * err_code and returns the data element, and Gson then binds that element to the type a TypeToken
 * names. Single lists go through parseData; the shop detail reads three keyed lists through listOf
 * and hands them to a DetailCallBack instead of returning them.
 */
package com.zalmetor.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.bean.BannerInfo;
import com.zalmetor.bean.CommentsInfo;
import com.zalmetor.bean.FoodInfo;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.bean.ShopPromotionInfo;
import com.zalmetor.bean.SignInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's replies {"err_code":0,"desc":"...","data":...}. Every parse answers null when
 * the reply is not JSON, err_code is missing or non-zero, or data does not fit; it never throws.
 */
public class MyJson {
	private static final String TAG = "jhq.MyJson";

	/**
	 * One Gson per MyJson, reused by every parse.
	 */
	private Gson gson = new Gson();

	public List<BannerInfo> parseNearbyBanners(String json) {
		// The anonymous TypeToken subclass keeps the generic element type, which a plain
		// List.class would lose.
		return parseData(json, new TypeToken<List<BannerInfo>>() {}.getType());
	}

	public List<ShopInfo> getShopList(String json) {
		return parseData(json, new TypeToken<List<ShopInfo>>() {}.getType());
	}

	/**
	 * data is an array of groups, each an array of promotions; groups keep their order.
	 */
	public List<ArrayList<ShopPromotionInfo>> parseShopPromotions(String json) {
		return parseData(json, new TypeToken<List<ArrayList<ShopPromotionInfo>>>() {}.getType());
	}

	/**
	 * data is {"sign":[...],"comments":[...],"food":[...]}; a missing part is an empty list. The
	 * callback is called only for an OK reply.
	 */
	public void getShopDetail(String json, DetailCallBack callBack) {
		ArrayList<SignInfo> signList;
		ArrayList<CommentsInfo> commentsList;
		ArrayList<FoodInfo> foodList;
		try {
			// getAsJsonObject throws when data is an array, a primitive or absent, so such replies
			// end in the catch below.
			JsonObject data = data(json).getAsJsonObject();
			signList = listOf(data, "sign", new TypeToken<ArrayList<SignInfo>>() {}.getType());
			commentsList = listOf(data, "comments", new TypeToken<ArrayList<CommentsInfo>>() {}.getType());
			foodList = listOf(data, "food", new TypeToken<ArrayList<FoodInfo>>() {}.getType());
		} catch (RuntimeException e) {
			AppLog.d(TAG, "getShopDetail bad reply: " + e);
			return;
		}
		// Called outside the try, so an exception thrown by the callback reaches the caller
		// instead of being logged as a bad reply.
		callBack.getList(signList, commentsList, foodList);
	}

	private <T> ArrayList<T> listOf(JsonObject data, String key, Type type) {
		// A missing key gives a null element, which Gson binds to null; that becomes a fresh empty
		// list.
		ArrayList<T> list = gson.fromJson(data.get(key), type);
		return list == null ? new ArrayList<T>() : list;
	}

	private <T> T parseData(String json, Type type) {
		try {
			return gson.fromJson(data(json), type);
		} catch (RuntimeException e) {
			AppLog.d(TAG, "bad reply: " + e);
			return null;
		}
	}

	/**
	 * The data element of an OK reply; throws on anything else.
	 */
	private JsonElement data(String json) {
		JsonObject reply = gson.fromJson(json, JsonObject.class);
		// A reply without err_code throws NullPointerException here, and the callers'
		// RuntimeException catches turn that into a bad reply.
		if (reply.get("err_code").getAsInt() != 0) {
			throw new IllegalStateException("err_code " + reply.get("err_code"));
		}
		return reply.get("data");
	}

	public interface DetailCallBack {
		void getList(ArrayList<SignInfo> SignList, ArrayList<CommentsInfo> CommentsList,
				ArrayList<FoodInfo> FoodList);
	}
}
