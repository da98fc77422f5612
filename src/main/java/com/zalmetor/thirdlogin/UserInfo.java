/*
 * Holds the nickname, image URL and SNS id of the signed-in user; each field stays null until its
 * setter runs, and nothing here checks the values.
 */
package com.zalmetor.thirdlogin;

/**
 * The signed-in user as the SNS sign-in reported it (JHQLogin.userInfo).
 */
public class UserInfo {
	private String nickName;
	private String imgUrl;
	private String snsId;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSnsId() {
		return snsId;
	}

	public void setSnsId(String snsId) {
		this.snsId = snsId;
	}
}
