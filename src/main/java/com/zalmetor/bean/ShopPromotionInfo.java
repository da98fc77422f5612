/*
 * A shop promotion's id, title, banner image and link, with getters only.
 */
package com.zalmetor.bean;

public class ShopPromotionInfo extends JHQObject {
	private String pid;
	private String title;
	private String banner_img;
	private String banner_url;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public String getBanner_url() {
		return banner_url;
	}
}
