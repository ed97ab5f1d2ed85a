package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import android.provider.Settings;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResponse;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
import com.velbevan.db.service.repository.UserRepository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging in, and checking the logged-in user's password again (to unlock).
 */
public class LoginAsyncNetService {

    /** The password is wrong. */
    public static final int CODE_PASSWORD_WRONG = 201004;

    /** Too many wrong tries: a secure code (captcha) is needed. */
    public static final int CODE_SECURE_CODE_NEEDED = 201009;

    /** The account must authorize this device first. */
    public static final int CODE_DEVICE_NEED_AUTH = 201020;

    public interface OnAuthListener extends NetWorkFailListener {
        /** Whether the password is the logged-in user's. */
        void onAuth(boolean result);
    }

    private final Context mContext;

    public LoginAsyncNetService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Logs in with the account's password. On success the login is kept (LoginUserInfo), the user's record,
     * organizations and messages are fetched, the install is reported (once), and the listener hears loginSuccess;
     * all on the main thread.
     */
    public void login(String username, String password, String secureCode, LoginNetListener listener) {
        LoginTokenJSON request = new LoginTokenJSON();
        request.setClientId(username);
        request.setClientSecret(password);
        request.setSecureCode(secureCode);
        request.setDomainId(AtworkConfig.DOMAIN_ID);
        request.setDeviceId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(), new Gson().toJson(request));
            if (!result.isRequestSuccess()) {
                if (result.isNetSuccess() && CODE_DEVICE_NEED_AUTH == result.statusCode) {
                    LoginDeviceNeedAuthResponse response = NetGsonHelper.fromNetJson(result.result, LoginDeviceNeedAuthResponse.class);
                    AtworkApplicationLike.runOnMainThread(() -> listener.loginDeviceNeedAuth(response.getResult()));
                } else {
                    fail(result, listener);
                }
                return;
            }
            LoginTokenResponse.Result token = NetGsonHelper.fromNetJson(result.result, LoginTokenResponse.class).getResult();
            LoginUserBasic basic = new LoginUserBasic();
            basic.mUserId = token.getClientId();
            basic.mDomainId = token.getDomainId();
            basic.mUsername = username;
            basic.mLoginRealUsername = username;
            basic.password = password;
            LoginUserInfo.getInstance().setLoginToken(mContext, token.getAccessToken(), token.getRefreshToken(), "");
            LoginUserInfo.getInstance().setLoginUserBasic(mContext, basic);
            // the session begins: the new-bing notice listens before any message comes
            NewBingNoticeFloatPopService.init();

            HttpResult userResult = UserAsyncNetService.getInstance().queryUserSync(mContext, basic.mUserId);
            if (userResult.isRequestSuccess()) {
                User user = UserAsyncNetService.parseUser(userResult);
                basic.mName = user.mName;
                basic.mAvatar = user.mAvatar;
                LoginUserInfo.getInstance().setLoginUserBasic(mContext, basic);
                UserRepository.getInstance().insertOrUpdateUser(user);
            }
            OrganizationManager.getInstance().syncLoginOrganizationsSync(mContext);
            DomainSettingsManager.getInstance().syncDomainSettings(mContext);
            // the session starts: what was sent to the user comes
            ChatService.syncMessages(mContext);
            BehaviorLogService.getInstance().installLog(mContext);
            AtworkApplicationLike.runOnMainThread(() -> listener.loginSuccess(basic.mUserId));
        });
    }

    /**
     * Checks the password (with the secure code once one is asked for) against the logged-in user's.
     */
    public void auth(Context context, String password, String secureCode, OnAuthListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("password", password);
                body.put("secure_code", secureCode);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String url = String.format(UrlConstantManager.getInstance().getLoginAuthUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(mContext));
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
            if (!result.isRequestSuccess()) {
                fail(result, listener);
                return;
            }
            boolean right = Boolean.parseBoolean(NetWorkHttpResultHelper.getResultText(result.result));
            AtworkApplicationLike.runOnMainThread(() -> listener.onAuth(right));
        });
    }

    private static void fail(HttpResult result, NetWorkFailListener listener) {
        int code = result.isNetSuccess() ? result.statusCode : -1;
        AtworkApplicationLike.runOnMainThread(() -> listener.networkFail(code, result.error));
    }
}
