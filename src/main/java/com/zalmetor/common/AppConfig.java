/*
 * Holds the app's endpoint URLs and a few tuning values as mutable statics. SERVER is read from
 * the system property zalmetor.server, with a built-in address as fallback. Most URL fields are
 * concatenated from SERVER, and a few from SERVER_1, once when the class initializes. Reassigning
 * SERVER or SERVER_1 afterwards therefore leaves those URL fields unchanged.
 */
package com.zalmetor.common;

public class AppConfig {
	//----以下是测试serverip------  
	public static boolean DEBUG = true;

	public static String SERVER_1 = "http://192.168.1.103/dianping";
	//----以上是测试serverip------    
	 
	public static String SERVER = System.getProperty("zalmetor.server", "http://www.app-server.example/youyi");  
	
	//附近店家列表的URL
	public static String URL_FIND_SHOPLIST = SERVER + "/api/Sellerlist.ashx";
	
	//店铺详细的URL
	public static String URL_SHOP_DETAIL = SERVER + "/api/SellersInfo.ashx";
	
	//签到模块url 
	public static String URL_SIGN = "sign.php";
  
	/**
	 * These bases end in a slash, so an image file name appended to them forms a full URL.
	 */
	public static String URL_SHOPLIST_IMG = SERVER + "/image/";
	public static String URL_SIGNLIST_IMG = SERVER + "/sign/"; 

	//团购模块url
	public static String URL_TUAN = "/tuan.php"; 

	public static int SHOPLIST_PAGESIZE = 20; 
	
	/**
	 * Like URL_SIGN and URL_TUAN, this path carries no server prefix, unlike the API URLs.
	 */
	public static String URL_ADD_SIGN = "/addsign.php";
	
	//附近banners的URL
	public static String URL_NEARBY_BANNERS = SERVER + "/api/GetNearbyBanners.ashx";
	
	//博文精选的URL
	public static String URL_NEARBY_SELECT = SERVER + "/api/GetNearbySelect.ashx";
	
	
	//附近new banners的URL
	public static String URL_NEARBY_NEW_BANNERS = SERVER_1 + "/nearby_new_banners.php";
	
	//店铺详细的Activity获取数据的URL
	public static String URL_SHOP_DETAIL_INFO = SERVER_1 + "/shop_detail_info.php";
	

	public static String URL_SHOP_PROMOTION_INFO=SERVER + "/api/SellerSalesGroup.ashx";
	
	//商户WIFI列表
	public static String URL_WIFI_LIST=SERVER+"/api/AppSellersWifilist.ashx";   
	
	//获取 商户的WIFIMAC
	public static String URL_SALE_INFO_MAC=SERVER+"/api/SellerLastSaleInfo.ashx";
	
	//增加 无WIFI进入记录
	public static String URL_RECORD_WIFI_REQUEST_INFO=SERVER+"/api/AddSellerRequestWifi.ashx";
	
	//增加 无商家号进入记录
	public static String URL_RECORD_SALE_REQUEST_INFO=SERVER+"/api/AddSellerRequestLog.ashx";
	
	public static String DEFAULT_MALL_URL = "http://m.baidu.com"; 

	/**
	 * Returns the constant 180 from AppConstants; AppConfig keeps no interval value of its own.
	 */
	public static int getUpdateInterval() { 
		return AppConstants.DEFAULT_UPDATE_INTERVAL;
	}
}
