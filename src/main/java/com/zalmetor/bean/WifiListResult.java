/*
 * API response whose data is a list of Wi-Fi entries, each holding ssid, wifipass, mac and sid
 * strings.
 */
package com.zalmetor.bean;

import java.io.Serializable;
import java.util.List;

public class WifiListResult extends Result {
	/**
	 * Null until setData is called; no empty list is created by default.
	 */
	private List<WifiItem> data;

	/**
	 * Non-static inner class, so each WifiItem instance is tied to an enclosing WifiListResult.
	 */
	public class WifiItem extends JHQObject implements Serializable {
		private static final long serialVersionUID = 1L;

		private String ssid;
		private String wifipass;
		private String mac;
		private String sid;

		public String getSsid() {
			return ssid;
		}

		public void setSsid(String ssid) {
			this.ssid = ssid;
		}

		public String getWifipass() {
			return wifipass;
		}

		public void setWifipass(String wifipass) {
			this.wifipass = wifipass;
		}

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

	}

	public List<WifiItem> getData() {
		return data;
	}

	public void setData(List<WifiItem> data) {
		this.data = data;
	}
}
