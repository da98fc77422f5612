/*
 * A sale's id, sid, name, title and link, with getters only; Serializable so it can travel in an
 * Intent extra.
 */
package com.zalmetor.bean;

import java.io.Serializable;

/**
 * A shop's sale, sent with the Wi-Fi notification to FrameActivity.
 */
public class SaleInfo extends JHQObject implements Serializable {
	/**
	 * Fixed, so a serialized instance still reads back after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String sid;
	private String name;
	private String title;
	private String url;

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

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "SaleInfo[id=" + id + ", sid=" + sid + ", title=" + title + "]";
	}
}
