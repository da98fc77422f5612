/*
 * A banner's id, sid, name, title, image URL and link, with getters only; SelectionListAdapter
 * shows its title and image.
 */
package com.zalmetor.bean;

public class BannerInfo extends JHQObject {
	private String id;
	private String sid;
	private String name;
	private String title;
	private String banner_img;
	private String banner_url;

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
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

	/**
	 * Only the ids and title, for logs.
	 */
	@Override
	public String toString() {
		return "BannerInfo[id=" + id + ", sid=" + sid + ", title=" + title + "]";
	}
}
