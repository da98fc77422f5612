// Stand-in for the social sign-in SDK's session token of an app id.
package com.tencent.connect.auth;

public class QQToken {
	String openId;
	String accessToken;
	long expiresAt;

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
