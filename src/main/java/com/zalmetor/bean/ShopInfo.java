/*
 * One shop's details as plain fields. Most have only getters, so whatever builds a ShopInfo fills
 * them by field name; id, type, time and isFavourited also have setters for the database side.
 * Serializable lets MyActivity put it in a Bundle under "ShopInfo" for ShopDetailsActivity.
 * Numbers the server sends as text, such as price, popularity and the coordinates, stay Strings.
 */
package com.zalmetor.bean;

import java.io.Serializable;

/**
 * A shop: the server's shop JSON (keys are the field names) and a row of ShopDatabase, whose
 * type tells history from favourite.
 */
public class ShopInfo extends JHQObject implements Serializable {
	/**
	 * Fixed, so a ShopInfo serialized into a Bundle still reads back after fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	/**
	 * Set through setTime; its unit is whatever the caller passes.
	 */
	private long time;
	private String sid;
	private String name;
	private String price;
	private String slogan;
	private String promotion;
	private String popularity;
	/** Metres from the point of the request; 0 when the reply had none. */
	private int distance;
	private String stype;
	private int has_wifi;
	private String isweeksale;
	private String img_url;
	private String mall_url;
	private String address;
	private String telephone;
	private String latitude;
	private String longitude;
	/**
	 * An int, not a boolean; setIsFavourited lets the screen change it after a favourite is added
	 * or removed.
	 */
	private int isFavourited;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getPromotion() {
		return promotion;
	}

	public String getPopularity() {
		return popularity;
	}

	public int getDistance() {
		return distance;
	}

	public String getStype() {
		return stype;
	}

	public int getHas_wifi() {
		return has_wifi;
	}

	public String getIsweeksale() {
		return isweeksale;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getMall_url() {
		return mall_url;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getIsFavourited() {
		return isFavourited;
	}

	public void setIsFavourited(int isFavourited) {
		this.isFavourited = isFavourited;
	}

	/**
	 * Limited to the ids, name, distance and favourite state, for logs.
	 */
	@Override
	public String toString() {
		return "ShopInfo[id=" + id + ", type=" + type + ", time=" + time + ", sid=" + sid
				+ ", name=" + name + ", distance=" + distance + ", isFavourited=" + isFavourited
				+ "]";
	}
}
