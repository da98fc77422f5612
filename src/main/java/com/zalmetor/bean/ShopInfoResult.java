/*
 * API response whose payload is a single ShopInfo in data.
 */
package com.zalmetor.bean;

public class ShopInfoResult extends Result {
	private ShopInfo data;

	public ShopInfo getData() {
		return data;
	}

	public void setData(ShopInfo data) {
		this.data = data;
	}

}
