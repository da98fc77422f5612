// Stand-in for the social sign-in SDK's user-profile request.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Answers nickname and figureurl_qq_2 of the token's account, on the main thread. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The profile comes from the account set by Tencent.setAccount, not from a network
				// request as in the SDK.
				JSONObject profile = Tencent.getProfile(token.getOpenId(), token.getAccessToken());
				if (profile != null) {
					listener.onComplete(profile);
				} else {
					listener.onError(new UiError("not signed in"));
				}
			}
		});
	}
}
