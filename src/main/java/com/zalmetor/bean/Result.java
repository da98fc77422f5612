/*
 * Base API response: an error code that counts as success only when it is 0, plus a description
 * text.
 */
package com.zalmetor.bean;

import java.io.Serializable;

public class Result extends JHQObject implements Serializable {
	/**
	 * Defaults to 1, so a result is not OK until a status of 0 is set.
	 */
	private int err_code = 1;
	private String desc;

	public boolean isOK() {
		return this.err_code == 0;
	}

	public int getStatus() {
		return err_code;
	}

	public void setStatus(int status) {
		this.err_code = status;
	}

	public String getInfo() {
		return desc;
	}

	public void setInfo(String info) {
		this.desc = info;
	}

}
