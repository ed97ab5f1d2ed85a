package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksSettingPage;
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration as delivered with it (the asset BeeWorks.json): server addresses, domain and
 * features. The developer screen can put another environment in its place (BeeWorksTestApiData).
 */
public class BeeWorks {

    public static final String ASSET_NAME = "BeeWorks.json";

    private static BeeWorks sInstance;

    @SerializedName("config")
    public Config config = new Config();

    @SerializedName("settingPage")
    public BeeWorksSettingPage mSettingPage;

    public static synchronized BeeWorks getInstance() {
        if (null == sInstance) {
            sInstance = load(BaseApplicationLike.baseContext);
        }
        return sInstance;
    }

    /**
     * The built-in configuration, as JSON.
     */
    public static String getBeeWorksJson() {
        try (InputStream in = BaseApplicationLike.baseContext.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new IllegalStateException("the app is built without " + ASSET_NAME, e);
        }
    }

    /**
     * Loads the configuration again (the environment chosen on the developer screen, else the built-in one)
     * and applies it to the app's configuration.
     */
    public void reInitBeeWorks(Context context) {
        synchronized (BeeWorks.class) {
            sInstance = load(context);
        }
        AtworkConfig.initBeeWorksConfig();
    }

    private static BeeWorks load(Context context) {
        String json = BeeWorksTestApiData.getInstance().getCurrentBeeWorksTestApiData(context);
        BeeWorks beeWorks = null;
        if (null != json) {
            try {
                beeWorks = new Gson().fromJson(json, BeeWorks.class);
            } catch (JsonSyntaxException e) {
                beeWorks = null;
            }
        }
        if (null == beeWorks || null == beeWorks.config) {
            beeWorks = new Gson().fromJson(getBeeWorksJson(), BeeWorks.class);
        }
        return beeWorks;
    }

    /** Whether this configuration offers face login settings. */
    public boolean isBeeWorksFaceBioSettingEnable() {
        return null != config.beeWorksSetting && null != config.beeWorksSetting.faceBioSetting;
    }

    public static class Config {

        @SerializedName("apiUrl")
        public String apiUrl = "";

        @SerializedName("imHost")
        public String imHost = "";

        @SerializedName("adminUrl")
        public String adminUrl = "";

        @SerializedName("domainId")
        public String domainId = "";

        @SerializedName("profile")
        public String profile = "";

        @SerializedName("scheduleUrl")
        public String scheduleUrl = "";

        /** Whether documents are edited online (the office server at the domain's ONLY_OFFICE_BASE_URL). */
        @SerializedName("onlyOffice")
        public boolean onlyOffice;

        @SerializedName("encryption")
        public BeeWorksEncryption beeWorkEncryption = new BeeWorksEncryption();

        @SerializedName("voice")
        public BeeworksVoice beeworksVoice;

        @SerializedName("share")
        public BeeWorksShare beeWorksShare;

        @SerializedName("setting")
        public BeeWorksSetting beeWorksSetting;
    }

    public static class BeeWorksEncryption {

        /** Whether the login password is sent encrypted. */
        @SerializedName("login")
        public boolean mLogin;
    }

    public static class BeeWorksShare {

        @SerializedName("wx")
        public ShareApp mShareWX;
    }

    public static class ShareApp {

        @SerializedName("appId")
        public String appId = "";
    }

    public static class BeeWorksSetting {

        @SerializedName("faceBio")
        public FaceBioSetting faceBioSetting;

        public FaceBioSetting getFaceBioSetting() {
            return faceBioSetting;
        }
    }

    public static class FaceBioSetting {

        @SerializedName("faceBioAuth")
        public boolean faceBioAuth;

        public boolean getFaceBioAuth() {
            return faceBioAuth;
        }
    }
}
