/*
 * API response whose payload is a single SaleInfo in data.
 */
package com.zalmetor.bean;

public class WifiSaleResult extends Result {

	private SaleInfo data;

	public SaleInfo getData() {
		return data;
	}

	public void setData(SaleInfo data) {
		this.data = data;
	}

}
