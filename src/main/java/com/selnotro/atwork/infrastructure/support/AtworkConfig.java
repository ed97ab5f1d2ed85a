package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/**
 * The app's configuration: the server addresses and domain from the BeeWorks configuration, and the app's
 * switches.
 */
public class AtworkConfig {

    public static String API_URL = "";

    public static String ADMIN_URL = "";

    public static String IM_HOST = "";

    public static String DOMAIN_ID = "";

    public static String PROFILE = "";

    public static boolean ONLY_OFFICE_ENABLE = false;

    public static boolean OPEN_DROPBOX = true;

    public static boolean UMENG_ANALITICS = false;

    public static boolean BING_ENTRY = true;

    public static boolean BING_SHOW_IN_CHAT_VIEW = true;

    public static boolean USE_V2_COLLEAGUE_CIRCLE = false;

    /** The quality, in percent, thumbnails are compressed to. */
    public static int CHAT_THUMB_SIZE = 30;

    /** How many messages one sync asks for. */
    public static int COUNT_SYNC_MESSAGE_BATCH = 50;

    public static String WX_APP_ID = "";

    public static String CORDOVA_SCHEDULE_URL = "";

    public static final VoiceConfig VOICE_CONFIG = new VoiceConfig();

    public static final VpnConfig VPN_CONFIG = new VpnConfig();

    // the rest
    public static final BehaviorLogConfig BEHAVIOR_LOG_CONFIG = new BehaviorLogConfig();

    // biometric lock, face login
    public static final BiometricAuthenticationConfig BIOMETRICAUTHENTICATION_CONFIG = new BiometricAuthenticationConfig();
    // robot: the entries and searches it offers
    public static final DiscussionConfig DISSCUSSION_CONFIG = new DiscussionConfig();

    public static final AppConfig APP_CONFIG = new AppConfig();

    public static final FavoriteConfig FAVORITE_CONFIG = new FavoriteConfig();

    public static final SearchConfig SEARCH_CONFIG = new SearchConfig();
    // wallet
    public static final AssetConfig ASSET_CONFIG = new AssetConfig();

    /**
     * Takes the server addresses, the domain and online editing from the BeeWorks configuration in use.
     */
    public static void initBeeWorksConfig() {
        BeeWorks.Config config = BeeWorks.getInstance().config;
        API_URL = config.apiUrl;
        ADMIN_URL = config.adminUrl;
        IM_HOST = config.imHost;
        DOMAIN_ID = config.domainId;
        PROFILE = config.profile;
        CORDOVA_SCHEDULE_URL = config.scheduleUrl;
        ONLY_OFFICE_ENABLE = config.onlyOffice;
        if (null != config.beeWorksShare && null != config.beeWorksShare.mShareWX) {
            WX_APP_ID = config.beeWorksShare.mShareWX.appId;
        }
        VOICE_CONFIG.parse();
    }
}
