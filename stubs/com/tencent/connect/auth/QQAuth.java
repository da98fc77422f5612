// Stand-in for the social sign-in SDK's session holder: one session per app id.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {
	private static final Map<String, QQToken> sessions = new HashMap<String, QQToken>();
	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken t = sessions.get(appId);
		if (t == null) {
			t = new QQToken();
			sessions.put(appId, t);
		}
		return new QQAuth(t);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setOpenId(Context context, String openId) {
		token.openId = openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token.openId != null && token.accessToken != null
				&& token.expiresAt > System.currentTimeMillis();
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
		token.expiresAt = 0;
	}
}
