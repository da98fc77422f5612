/*
 * Holds just the dish name, read through its getter.
 */
package com.zalmetor.bean;

/**
 * A dish a shop recommends (MyJson.getShopDetail).
 */
public class FoodInfo extends JHQObject {
	private String foodname;

	public String getFoodname() {
		return foodname;
	}
}
