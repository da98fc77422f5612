/*
 * Wraps the Tencent SDK for QQ sign-in and hands the result to a JHQLogin.SNSLoginListener. An
 * interactive login runs login, startLogin, the SDK login dialog, then qqLoginListener, which
 * keeps openid, token and expiry and calls requestUserInfo; autoLogin instead rebuilds the session
 * from values saved in the "com.zalmetor.login" preferences. Either way requestUserInfo fetches
 * the profile, reports the id prefixed "qq:", nickname and figureurl_qq_2 image to the listener,
 * then saves the login data. The QQAuth object is static and shared by every QQLogin, while each
 * instance keeps its own Tencent object and listener.
 */
package com.zalmetor.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalmetor.common.AppConstants;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.store.PrefStore;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
	private Activity					context;

	private String						mAppid	= AppConstants.QQ_APP_ID;
	/**
	 * Created by the first constructor call in the process and reused after that; ready reads it
	 * without needing an instance.
	 */
	public static QQAuth				mQQAuth;
	private Tencent						mTencent;
	public String						openId;
	private long						expireIn;
	public String						accessToken;
	private JHQLogin.SNSLoginListener	loginListener;
	private com.tencent.connect.UserInfo	mInfo;

	public QQLogin(Activity context) {
		this.context = context;

		if (mQQAuth == null) {
			mQQAuth = QQAuth.createInstance(mAppid, context.getApplicationContext());
		}
		mTencent = Tencent.createInstance(mAppid, context.getApplicationContext());
		AppLog.d("jhq.login", "QQLogin.mQQAuth:" + mQQAuth);
	}

	Handler	mHandler	= new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									JSONObject response = (JSONObject) msg.obj;
									if (response.has("nickname")) {
									}
								} else if (msg.what == 1) {
									Bitmap bitmap = (Bitmap) msg.obj;
								}
							}
						};

	private void saveLoginInfo() {
		// Nothing is written without an openId; token and expiry are added only when known, so
		// older values under those keys can remain.
		if(openId != null) {
		SharedPreferences.Editor editor = PrefStore.getPrefEditor("com.zalmetor.login");
		editor.putString(JHQLogin.CONF_LOGIN_TYPE, JHQLogin.SNS_LOGIN_QQ);
		editor.putString(JHQLogin.CONF_LOGIN_SNS_ID, openId);
		if (accessToken != null) {
			editor.putString(JHQLogin.CONF_LOGIN_SNS_TOKEN, accessToken);
		}
		if (expireIn > 0) {
			// expires_in is in seconds and is stored as an absolute millisecond deadline, e.g.
			// 7776000 s becomes now plus 7776000000 ms.
			long timeExpired = System.currentTimeMillis() + expireIn * 1000;
			editor.putLong(JHQLogin.CONF_LOGIN_SNS_EXPIRE, timeExpired);
		}
		editor.commit();
		}
	}

	private long getSavedExpireTime() {
		long timeExpired = PrefStore.getLongForKey("com.zalmetor.login", JHQLogin.CONF_LOGIN_SNS_EXPIRE, 0);
		// Remaining lifetime in seconds, negative once the deadline has passed; with nothing saved
		// the default 0 makes it roughly minus the current time in seconds.
		return (timeExpired - System.currentTimeMillis()) / 1000;
	}

	private String getSavedAccessToken() {
		return PrefStore.getStringForKey("com.zalmetor.login", JHQLogin.CONF_LOGIN_SNS_TOKEN, null);
	}

	private String getSavedSnsId() {
		return PrefStore.getStringForKey("com.zalmetor.login", JHQLogin.CONF_LOGIN_SNS_ID, null);
	}

	private void requestUserInfo() {
		AppLog.d("jhq.qqlogin", "requestUserInfo mQQAuth=" + mQQAuth + mQQAuth.isSessionValid());
		// Without a valid session no request is made and the listener is never called.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					AppLog.d("jhq.login", "requestUserInfo.error:" + e);
					if (loginListener != null)
						loginListener.onError("" + e);
				}

				@Override
				public void onComplete(final Object response) {
					try {
						AppLog.d("jhq.login", "requestUserInfo response:" + response);
						JSONObject json = (JSONObject) response;
						// getString throws JSONException when either field is missing, which
						// routes the flow to onError.
						String img = json.getString("figureurl_qq_2");
						String nickName = json.getString("nickname");
						if (loginListener != null) {
							// The listener runs before saveLoginInfo; if it throws, the catch
							// reports onError and nothing is saved.
							loginListener.onComplete("qq:" + openId, nickName, img, json);
						}
						saveLoginInfo();
					} catch (Exception e) {
						e.printStackTrace();
						if (loginListener != null)
							loginListener.onError("" + e);
					}
				}

				@Override
				public void onCancel() {
					// Cancel only shows a toast; the listener is not informed.
					Util.toastMessage(context, "已取消登录");
				}
			};
			AppLog.d("jhq.qqlogin", "request userinfo...");
			mInfo = new com.tencent.connect.UserInfo(context, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	public void autoLogin(JHQLogin.SNSLoginListener listener) {
		AppLog.d("jhq.login", "autoLogin qq");
		long timeExpired = getSavedExpireTime();
		// Only a saved deadline still in the future restores the session; the remaining seconds,
		// not the stored deadline, are passed as the expiry.
		if (timeExpired > 0) {
			String token = getSavedAccessToken();
			openId = getSavedSnsId();
			mQQAuth.setOpenId(context, openId);
			mQQAuth.setAccessToken(token, "" + timeExpired);

			AppLog.d("jhq.login", "autoLogin qq...openId:" + openId + "," + timeExpired);
			// If the restored session is not valid, loginListener is not set and no callback
			// follows.
			if (mQQAuth.isSessionValid()) {
				loginListener = listener;
				requestUserInfo();
			}
		}
	}

	public void startLogin() {
		mTencent.login(context, "all", qqLoginListener);
	}

	public void login(JHQLogin.SNSLoginListener listener) {
		loginListener = listener;
		AppLog.d("jhq.login", "login qq..." + mQQAuth);
		startLogin();
	}

	IUiListener	qqLoginListener	= new BaseUiListener() {
									@Override
									protected void doComplete(JSONObject values) {
										AppLog.d("jhq.login", "login qq first");
										try {
											// A response without openid keeps any earlier openId
											// and token and still continues to requestUserInfo; a
											// JSON error returns here without calling the
											// listener.
											if (values.has("openid")) {
												openId = values.getString("openid");
												expireIn = values.getLong("expires_in");
												accessToken = values.getString("access_token");
												AppLog.d("jhq.login", "login qq first1");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										AppLog.d("jhq.login", "login qq first2");
										requestUserInfo();
									}
								};

	/**
	 * Casts each response to JSONObject and routes it to doComplete; errors and cancels only show
	 * a toast and close the dialog via Util, never calling loginListener.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(context, "onError: " + e.errorDetail);
			Util.dismissDialog();

		}

		@Override
		public void onCancel() {
			Util.toastMessage(context, "已取消登录");
			Util.dismissDialog();
		}
	};

	public void logout() {
		mQQAuth.logout(context);

	}

	public static boolean ready(Context context) {
		boolean ready = mQQAuth != null;
		if (ready) {
			// Needs both a valid session and an openId in the token; when QQAuth exists but fails
			// this, a toast asks the user to log in first.
			ready = mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId() != null;
			if (!ready) {
				Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
			}
		}
		return ready;
	}

}
