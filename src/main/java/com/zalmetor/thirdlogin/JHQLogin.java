/*
 * Coordinates third-party sign-in through static state shared across the app. autoLogin reads the
 * saved login type from the "com.zalmetor.login" preferences and, for QQ, hands snsloginListener
 * to a new QQLogin; loginSNS starts an interactive QQ login the same way. When the QQ side reports
 * back, snsloginListener stores a UserInfo on success and calls loginJHQServer, which passes the
 * result to the stored LoginListener and then clears it. logout signs out of QQ, blanks the saved
 * login type and drops userInfo.
 */
package com.zalmetor.thirdlogin;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zalmetor.util.AppLog;
import com.zalmetor.util.store.PrefStore;

import org.json.JSONObject;

public class JHQLogin {
	public static final String CONF_LOGIN_TYPE = "login_type";
	public static final String CONF_LOGIN_SNS_TOKEN = "login_sns_token";
	public static final String CONF_LOGIN_SNS_EXPIRE = "login_sns_expire";
	public static final String CONF_LOGIN_SNS_ID = "login_sns_id";
    /**
     * Caller's listener for the current attempt; set by autoLogin or loginSNS and reset to null
     * after each result, so a later callback reaches no one.
     */
    public static LoginListener loginListener;
    public static String loginType;
    public static final String SNS_LOGIN_NONE = "";
    public static final String SNS_LOGIN_WEIBO = "weibo";
    public static final String SNS_LOGIN_QQ = "qq";
    public static UserInfo userInfo;
    static SNSLoginListener snsloginListener = new SNSLoginListener() {
        public void onComplete(String snsId, String nickName, String imgUrl, JSONObject info) {
            AppLog.d("jhq.login", "snsloginListener.onComplete");
            // 第三方登录回调
            UserInfo user = new UserInfo();
            user.setNickName(nickName);
            user.setImgUrl(imgUrl);
            user.setSnsId(snsId);
            userInfo = user;
            // Return code 0 means success to loginJHQServer; the error path passes 1.
            loginJHQServer(0, null);
        }

        public void onError(String msg) {
            // 第三方登录回调
            loginJHQServer(1, msg);
        }
    };
    static private String getSavedLoginType() {
    	return PrefStore.getStringForKey("com.zalmetor.login", CONF_LOGIN_TYPE, "");
    }
    
    static private void clearLoginInfo() {
    	SharedPreferences.Editor editor = PrefStore.getPrefEditor("com.zalmetor.login");
    	// Only the type is blanked; the saved token, id and expiry stay, but autoLogin ignores
    	// them once the type is empty.
    	editor.putString(CONF_LOGIN_TYPE, "");
    	editor.commit();
    }

    static public void autoLogin(Activity activity, LoginListener listener) {
        AppLog.d("jhq", "JHQLogin.autoLogin");
        loginListener = listener;
        String type = getSavedLoginType();
        // A weibo type or the empty default starts nothing, so the listener stored above is not
        // called.
        if (type.equals(SNS_LOGIN_QQ)) {
            QQLogin ql = new QQLogin(activity);
            ql.autoLogin(snsloginListener);
        }
        else if (type.equals(SNS_LOGIN_WEIBO)) {
        }
    }

    static public void loginJHQServer(final int ret, final String msg) {
        AppLog.d("jhq.login", "loginJHQServer ret=" + ret + loginListener);
        if (loginListener != null) {
            if (ret == 0) {
                loginListener.onComplete();
            } else {
                loginListener.onError(msg);
            }
        }
        loginListener = null;

    }

    static public void loginSNS(Activity activity, String type, LoginListener listener) {
        // Only QQ is handled; for any other type the listener is not stored.
        if (type.equals(SNS_LOGIN_QQ)) {
            loginListener = listener;
            QQLogin ql = new QQLogin(activity);
            ql.login(snsloginListener);
        }
    }

    static public void logout(Activity activity) {
        QQLogin ql = new QQLogin(activity);
        ql.logout();
        clearLoginInfo();
        userInfo = null;
    }

    public interface LoginListener {
        abstract void onComplete();

        abstract void onError(String msg);
    }

    public interface SNSLoginListener {
        abstract void onComplete(String snsId, String nickName, String imageUrl, JSONObject info);

        abstract void onError(String msg);
    }
}
