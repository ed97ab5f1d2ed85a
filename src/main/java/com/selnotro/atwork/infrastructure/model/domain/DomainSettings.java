package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings the domain's administrator made, as the backend delivers them.
 */
public class DomainSettings {

    @SerializedName("friends_enabled")
    public boolean mFriendsEnabled;

    @SerializedName("user_online_enabled")
    public boolean mUserOnlineEnabled = true;

    @SerializedName("chat_file_transfer_enabled")
    public boolean mChatFileTransferEnabled = true;

    @SerializedName("chat_file_expired_enabled")
    public boolean mChatFileExpiredEnabled;

    @SerializedName("chat_file_expired_days")
    public int mChatFileExpiredDays = 7;

    /** Messages are pulled from this many days back; 0 for no limit. */
    @SerializedName("message_pull_latest_days")
    public int mMessagePullLatestDays;

    @SerializedName("voice_assistant_enabled")
    public boolean mVoiceAssistantEnabled = true;

    /** How much the user's favorites may take, in bytes. */
    @SerializedName("user_favorite_limit")
    public long mUserFavoriteLimit = 100L * 1024 * 1024;

    /** The watermark on favorites: "none" for none. */
    @SerializedName("favorite_watermark")
    public String mFavoriteWatermark = "none";

    @SerializedName("asset_enabled")
    public boolean mAssetEnabled;

    @SerializedName("asset_coin_cn_name")
    public String mAssetCoinCnName = "";

    @SerializedName("asset_coin_en_name")
    public String mAssetCoinEnName = "";

    @SerializedName("asset_coin_tw_name")
    public String mAssetCoinTwName = "";

    @SerializedName("volume_disabled")
    public boolean mVolumeDisabled;

    /** Addresses of outside services, by name. */
    @SerializedName("env")
    public Map<String, String> mEnv = new HashMap<>();

    // biometric lock, face login
    /** Whether users must set up the biometric lock: "force", "enabled" or "disabled". */
    @SerializedName("biometric_authentication")
    public String mBiometricAuthentication = "disabled";

    /** The face liveness check face login uses ("still" for the silent one). */
    @SerializedName("face_id_settings")
    public String mFaceIdSettings = "still";

    /** The face comparison server's address. */
    @SerializedName("face_bio_api")
    public String mFaceBioApi;

    /** The wallet's (asset's) part of the settings, as the wallet's web pages read it. */
    public Map<String, Object> getAssetSettings() {
        Map<String, Object> asset = new LinkedHashMap<>();
        asset.put("asset_enabled", mAssetEnabled);
        asset.put("asset_coin_cn_name", mAssetCoinCnName);
        asset.put("asset_coin_en_name", mAssetCoinEnName);
        asset.put("asset_coin_tw_name", mAssetCoinTwName);
        return asset;
    }
}
