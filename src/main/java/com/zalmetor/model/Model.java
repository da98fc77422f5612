/*
 * Lookup tables for the shop list screens. Each label array matches, position for position, an
 * array of ids, icons or values, so paired arrays must keep the same length and order. For
 * example, the Search_woman button has tag 3; ShopListActivity adds one to get index 4, which
 * gives the label "丽人", server id "6" and icon categ_woman. The distance pair works the same way,
 * and its last entry means a 50000 m radius.
 */
package com.zalmetor.model;

import com.zalmetor.android.R;

/**
 * The option lists of ShopListActivity.
 */
public class Model {

	/**
	 * Entry 0 is "all"; entry n (1..9) is the category button of activity_nearby whose
	 * android:tag is n-1 (MyNearbyActivity passes the tag, ShopListActivity adds one). The buttons
	 * in layout order: search_categ_food, search_categ_market, Search_supermarket, Search_woman,
	 * Search_parenting, Search_car, search_categ_amuse, Search_bodybuilding, search_categ_hotel.
	 */
	public static final String[] SHOPLIST_CATEGORY = { "全部", "美食", "商场", "超市", "丽人", "亲子",
			"汽车", "娱乐", "健身", "酒店" };

	/**
	 * Server category ids, index for index with SHOPLIST_CATEGORY; "0" is all. The server numbers
	 * its categories 1 food, 2 hotel, 3 amusement, 4 mall, 5 supermarket, 6 beauty, 7 parenting,
	 * 8 car, 9 fitness.
	 */
	public static final String[] SHOPLIST_CATEGORY_ID = { "0", "1", "4", "5", "6", "7", "8", "3",
			"9", "2" };

	/** Icons, index for index with SHOPLIST_CATEGORY. */
	public static final int[] LISTVIEWIMG = { R.drawable.ic_category_none, R.drawable.categ_food,
			R.drawable.categ_market, R.drawable.categ_supermarket, R.drawable.categ_woman,
			R.drawable.categ_parenting, R.drawable.categ_aiche, R.drawable.categ_amuse,
			R.drawable.categ_body_build, R.drawable.categ_hotel };

	/** Entry 1 is ShopListActivity's default of 1000 m. */
	public static final String[] SHOPLIST_PLACE_DISTANCES = { "500米", "1000米", "2000米", "5000米",
			"全城" };

	/** Radius in metres, index for index with SHOPLIST_PLACE_DISTANCES. */
	public static final int[] SHOPLIST_PLACE_DISTANCES_VAL = { 500, 1000, 2000, 5000, 50000 };

	/**
	 * Read by index together with SHOPLIST_SORT_ID, so index 1 sends sort id "2".
	 */
	public static final String[] SHOPLIST_SORT_LIST = { "距离最近", "人气最高", "价格最低" };

	/** The server's sort ids: "1" distance, "2" popularity, "3" price. */
	public static final String[] SHOPLIST_SORT_ID = { "1", "2", "3" };

	public static final String[] SHOPLIST_TOPLIST = { "全部商户", "优惠商户", "免费WiFi商户" };

	public static final String[] SHOPLIST_PLACE = { "附近", "全城" };
}
