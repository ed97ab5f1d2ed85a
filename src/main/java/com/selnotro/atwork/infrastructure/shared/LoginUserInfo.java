package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;

/**
 * The login state: who is logged in and with which token, kept in SharedPreferences.
 */
public class LoginUserInfo {

    private static final String SP_FILE = "login_user_info";
    private static final String KEY_USER_BASIC = "KEY_USER_BASIC";
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    private static final String KEY_LOGIN_SECRET = "KEY_LOGIN_SECRET";
    private static final String KEY_VPN_SHOULD_OPEN = "KEY_VPN_SHOULD_OPEN";
    private static final String KEY_DOC_SEARCH_HISTORY = "KEY_DOC_SEARCH_HISTORY";
    private static final String KEY_ORGANIZATION_SYNC_STATUS = "KEY_ORGANIZATION_SYNC_STATUS";
    private static final String KEY_EMAIL_EWS_URI = "KEY_EMAIL_EWS_URI";

    private static final LoginUserInfo sInstance = new LoginUserInfo();

    /** When the lock code last locked the app, in millis. */
    public long mLastCodeLockTime = -1;

    public boolean mIsInitOpenCodeLock = false;

    public static LoginUserInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public void setLoginUserBasic(Context context, LoginUserBasic basic) {
        sp(context).edit().putString(KEY_USER_BASIC, new Gson().toJson(basic)).apply();
    }

    public LoginUserBasic getLoginUserBasic(Context context) {
        String json = sp(context).getString(KEY_USER_BASIC, null);
        return null == json ? null : new Gson().fromJson(json, LoginUserBasic.class);
    }

    public void setLoginToken(Context context, String accessToken, String refreshToken, String loginSecret) {
        sp(context).edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .putString(KEY_LOGIN_SECRET, loginSecret)
                .apply();
    }

    public String getLoginUserAccessToken(Context context) {
        return sp(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public String getLoginSecret(Context context) {
        return sp(context).getString(KEY_LOGIN_SECRET, "");
    }

    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getLoginUserAccessToken(context)) && null != getLoginUserBasic(context);
    }

    public String getLoginUserId(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mUserId;
    }

    public String getLoginUserDomainId(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mDomainId;
    }

    public String getLoginUserUserName(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mUsername;
    }

    public String getLoginUserRealUserName(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mLoginRealUsername;
    }

    public String getLoginUserName(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mName;
    }

    public String getLoginUserAvatar(Context context) {
        LoginUserBasic basic = getLoginUserBasic(context);
        return null == basic ? "" : basic.mAvatar;
    }

    public void setVpnShouldOpen(Context context, boolean shouldOpen) {
        sp(context).edit().putBoolean(KEY_VPN_SHOULD_OPEN, shouldOpen).apply();
    }

    public boolean getVpnShouldOpen(Context context) {
        return sp(context).getBoolean(KEY_VPN_SHOULD_OPEN, false);
    }

    public void setDocSearchHistory(Context context, String history) {
        sp(context).edit().putString(KEY_DOC_SEARCH_HISTORY, history).apply();
    }

    public String getDocSearchHistory(Context context) {
        return sp(context).getString(KEY_DOC_SEARCH_HISTORY, "");
    }

    public void setOrganizationSyncStatus(Context context, boolean synced) {
        sp(context).edit().putBoolean(KEY_ORGANIZATION_SYNC_STATUS, synced).apply();
    }

    public boolean isOrganizationSyncStatus(Context context) {
        return sp(context).getBoolean(KEY_ORGANIZATION_SYNC_STATUS, false);
    }

    public void setLoginUserEmailEwsUri(Context context, String uri) {
        sp(context).edit().putString(KEY_EMAIL_EWS_URI, uri).apply();
    }

    public String getLoginUserEmailEwsUri(Context context) {
        return sp(context).getString(KEY_EMAIL_EWS_URI, "");
    }

    public void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
