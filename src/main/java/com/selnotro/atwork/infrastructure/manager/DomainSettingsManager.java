package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The domain's settings: fetched from the backend after login, kept for the next start, read by the features
 * they turn on or off.
 */
public class DomainSettingsManager {

    private static final String SP_FILE = "domain_settings";
    private static final String KEY_SETTINGS = "KEY_SETTINGS";

    private static final DomainSettingsManager sInstance = new DomainSettingsManager();

    public static DomainSettingsManager getInstance() {
        return sInstance;
    }

    private DomainSettings settings() {
        if (null == BaseApplicationLike.sDomainSettings) {
            String json = BaseApplicationLike.baseContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(KEY_SETTINGS, null);
            DomainSettings settings = null == json ? null : new Gson().fromJson(json, DomainSettings.class);
            BaseApplicationLike.sDomainSettings = null == settings ? new DomainSettings() : settings;
        }
        return BaseApplicationLike.sDomainSettings;
    }

    /** Blocking: fetches the domain's settings and keeps them. */
    public HttpResult syncDomainSettings(Context context) {
        String url = String.format(UrlConstantManager.getInstance().getDomainSettingsUrl(), AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isRequestSuccess()) {
            String json = NetWorkHttpResultHelper.getResultText(result.result);
            DomainSettings settings = NetGsonHelper.fromNetJson(json, DomainSettings.class);
            if (null != settings) {
                BaseApplicationLike.sDomainSettings = settings;
                context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(KEY_SETTINGS, json).apply();
            }
        }
        return result;
    }

    public boolean handleFriendsRelationshipsFeature() {
        return settings().mFriendsEnabled;
    }

    public boolean handleUserOnlineFeature() {
        return settings().mUserOnlineEnabled;
    }

    public boolean handleChatFileTransferEnabled() {
        return settings().mChatFileTransferEnabled;
    }

    public boolean handleChatFileExpiredFeature() {
        return settings().mChatFileExpiredEnabled;
    }

    public int getChatFileExpiredDay() {
        return settings().mChatFileExpiredDays;
    }

    /** The time from which messages are pulled, in millis; -1 for no limit. */
    public long getMessagePullLatestTime() {
        int days = settings().mMessagePullLatestDays;
        return days <= 0 ? -1 : System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    public boolean voiceAssistantEnabledEnable() {
        return settings().mVoiceAssistantEnabled;
    }

    public long getUserFavoriteLimit() {
        return settings().mUserFavoriteLimit;
    }

    public String handleFavoriteWaterFeater() {
        return settings().mFavoriteWatermark;
    }

    public boolean handleAssetEnableFeature() {
        return settings().mAssetEnabled;
    }

    public String getAssetCoinCnName() {
        return settings().mAssetCoinCnName;
    }

    public String getAssetCoinEnName() {
        return settings().mAssetCoinEnName;
    }

    public String getAssetCoinTwName() {
        return settings().mAssetCoinTwName;
    }

    public boolean disableVolume() {
        return settings().mVolumeDisabled;
    }

    /** The address of an outside service, by name; "" when not set. */
    public String getEnvValue(String key) {
        String value = settings().mEnv.get(key);
        return null == value ? "" : value;
    }

    // biometric lock, face login
    public CommonUsingSetting handleBiometricAuthenticationSetting() {
        return CommonUsingSetting.valueOfSetting(settings().mBiometricAuthentication);
    }

    public String getFaceIdSettings() {
        return settings().mFaceIdSettings;
    }

    public String getFaceBioApi() {
        return settings().mFaceBioApi;
    }
}
