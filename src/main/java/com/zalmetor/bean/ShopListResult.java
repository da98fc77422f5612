/*
 * A shop list reply: the Result fields plus the shops under data.
 */
package com.zalmetor.bean;

import java.util.List;

public class ShopListResult extends Result {
	private List<ShopInfo> data;

	public List<ShopInfo> getData() {
		return data;
	}
}
