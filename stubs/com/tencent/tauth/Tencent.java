// Stand-in for the social sign-in SDK's entry point: signs in only the account a caller handed it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** openId, accessToken, expiresIn (seconds), nickname, figureUrl; null: no account. */
	private static String[] account;
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	/** Test/start hook: the account the phone is signed in with; a null openId removes it. No app code calls it. */
	public static void setAccount(String openId, String accessToken, String expiresIn,
			String nickname, String figureUrl) {
		account = openId == null ? null
				: new String[] { openId, accessToken, expiresIn, nickname, figureUrl };
	}

	/** The profile of the account signed in with this open id and token; null otherwise. */
	public static JSONObject getProfile(String openId, String accessToken) {
		String[] a = account;
		if (a == null || !a[0].equals(openId) || !a[1].equals(accessToken))
			return null;
		try {
			JSONObject json = new JSONObject();
			json.put("nickname", a[3]);
			json.put("figureurl_qq_2", a[4]);
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Shares the session of the app id with QQAuth.createInstance of the same id. */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	/** With an account: signs it in and answers its token; without: cancel. On the main thread. */
	public void login(final Activity activity, String scope, final IUiListener listener) {
		// Signs in the account from setAccount without any sign-in screen, unlike the SDK, which
		// has the user authorize in QQ or a web page.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] a = account;
				if (a == null) {
					listener.onCancel();
					return;
				}
				auth.setOpenId(activity, a[0]);
				auth.setAccessToken(a[1], a[2]);
				JSONObject json = new JSONObject();
				try {
					json.put("openid", a[0]);
					json.put("access_token", a[1]);
					json.put("expires_in", Long.parseLong(a[2]));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
					return;
				}
				listener.onComplete(json);
			}
		});
	}
}
