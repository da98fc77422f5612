/*
 * Gathers constants shared across the app: broadcast action names, cache file names, colours,
 * refresh thresholds, paging and setting-policy codes, plus two non-final QQ app ID fields.
 */
package com.zalmetor.common;

public class AppConstants {

	/**
	 * 30 * 6 evaluates to 180; AppConfig.getUpdateInterval returns this value.
	 */
	public final static int DEFAULT_UPDATE_INTERVAL = 30 * 6;
	public final static String ACTION_RECEIVER_AUTO_UPDATE = "com.zalmetor.AUTO_UPDATE";
	public final static String ACTION_RECEIVER_AUTO_UPDATE_NOTIFY = "com.zalmetor.AUTO_UPDATE_NOTIFY";

	public final static String BROADCAST_FAVOURITE_CHANGE = "broadcast.fav.change";
	public final static String BROADCAST_LOCATION = "broadcast.location";
	public final static String FILE_NEARBY_BANNERS = "nearbyBanners.bin";
	public final static String FILE_SELECTION_BANNERS = "selectionBanners.bin";

	public final static String FILE_NEARBY_NEW_BANNERS = "nearbyNewBanners.bin";
	public static final int NOTIFICATION_WIFI_CONNECT = 2000;
	

	/**
	 * Packed ARGB colours.
	 */
	public static final int DEFAULT_TITLE_FONT_COLOR = 0xFF666666;
	public static final int DEFAULT_NAV_TITLE_FONT_COLOR = 0xFFFF8C00;

	/**
	 * AppGlobal.checkNeedRefresh asks for a refresh when the distance moved is at least this
	 * value, or when elapsed seconds exceed GLOBAL_REFRESH_INTERVAL.
	 */
	public static final int GLOBAL_REFRESH_DISTANCE = 300;// m
	public static final int GLOBAL_REFRESH_INTERVAL = 180;// s
	public static final int LOCATION_UPDATE_INTERVAL = 30;// s 更新定位的频率30s
	public static final int IMAGE_THUMBNAIL_WIDTH = 150;
	
	/**
	 * Paging starts at 1, not 0.
	 */
	public static final int RESPONSE_START_PAGE=1;
	
	//QQ第三方APPID
	public static String QQ_APP_ID_TEST="YOUR_QQ_TEST_APP_ID";//-测试APPID
	public static String QQ_APP_ID="YOUR_QQ_APP_ID";//-正式APPID
	 

	/**
	 * Three distinct codes, 0, 1 and 2, for a no, yes or adaptive setting choice.
	 */
	public static final int SETTING_POLICY_NO = 0;
	public static final int SETTING_POLICY_YES = 1;
	public static final int SETTING_POLICY_ADAPTIVE = 2;
}
