package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;

/**
 * Settings and state of the logged-in user, kept in SharedPreferences.
 */
public class PersonalShareInfo {

    private static final String SP_FILE = "personal_share_info";
    private static final String KEY_CURRENT_ORG = "KEY_CURRENT_ORG";
    private static final String KEY_LOCK_CODE_SETTING = "KEY_LOCK_CODE_SETTING";
    private static final String KEY_FINGER_PRINT_SETTING = "KEY_FINGER_PRINT_SETTING";
    private static final String KEY_GESTURE_CODE_LOCK_FAIL_CONTINUOUS_COUNT = "KEY_GESTURE_CODE_LOCK_FAIL_CONTINUOUS_COUNT";
    private static final String KEY_BIOMETRIC_AUTHENTICATION_PROTECT_SETTING = "KEY_BIOMETRIC_AUTHENTICATION_PROTECT_SETTING";
    private static final String KEY_BIOMETRIC_AUTHENTICATION_PROTECT_CONTENT = "KEY_BIOMETRIC_AUTHENTICATION_PROTECT_CONTENT";
    private static final String KEY_BIOMETRIC_AUTHENTICATION_DURATION = "KEY_BIOMETRIC_AUTHENTICATION_DURATION";
    private static final String KEY_NOTICED_TO_SET_BIOMETRIC_AUTHENTICATION = "KEY_NOTICED_TO_SET_BIOMETRIC_AUTHENTICATION";
    private static final String KEY_RESET_MODE = "KEY_RESET_MODE";
    private static final String KEY_SET_BIO_FILM = "KEY_SET_BIO_FILM";
    private static final String KEY_DOC_TRANSFER_NOTICE = "KEY_DOC_TRANSFER_NOTICE";
    private static final String KEY_DOC_CUSTOMER_VOLUME_ENABLE = "KEY_DOC_CUSTOMER_VOLUME_ENABLE";
    private static final String KEY_OPEN_ROBOT = "KEY_OPEN_ROBOT";
    private static final String KEY_OPEN_ROBOT_SHAKE = "KEY_OPEN_ROBOT_SHAKE";
    private static final String KEY_OPEN_ROBOT_CLICK = "KEY_OPEN_ROBOT_CLICK";
    private static final String KEY_ROBOT_ORDER_UPDATE_TIME = "KEY_ROBOT_ORDER_UPDATE_TIME";
    private static final String KEY_LAST_BING_SYNC_TIME = "KEY_LAST_BING_SYNC_TIME";
    private static final String KEY_BING_SYNC_FINISH = "KEY_BING_SYNC_FINISH";
    private static final String KEY_LAST_MESSAGE_SYNC_TIME = "KEY_LAST_MESSAGE_SYNC_TIME_";
    private static final String KEY_WALLET_ACCOUNT = "KEY_WALLET_ACCOUNT_";

    private static final PersonalShareInfo sInstance = new PersonalShareInfo();

    public static PersonalShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public void setCurrentOrg(Context context, String orgCode) {
        sp(context).edit().putString(KEY_CURRENT_ORG, orgCode).apply();
    }

    /** The code of the organization the user works in now, "" when none. */
    public String getCurrentOrg(Context context) {
        return sp(context).getString(KEY_CURRENT_ORG, "");
    }

    public void setLockCodeSetting(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_LOCK_CODE_SETTING, open).apply();
    }

    public boolean getLockCodeSetting(Context context) {
        return sp(context).getBoolean(KEY_LOCK_CODE_SETTING, false);
    }

    public void setFingerPrintSetting(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_FINGER_PRINT_SETTING, open).apply();
    }

    public boolean getFingerPrintSetting(Context context) {
        return sp(context).getBoolean(KEY_FINGER_PRINT_SETTING, false);
    }

    public void setGestureCodeLockFailContinuousCount(Context context, int count) {
        sp(context).edit().putInt(KEY_GESTURE_CODE_LOCK_FAIL_CONTINUOUS_COUNT, count).apply();
    }

    public int getGestureCodeLockFailContinuousCount(Context context) {
        return sp(context).getInt(KEY_GESTURE_CODE_LOCK_FAIL_CONTINUOUS_COUNT, 0);
    }

    public void setBiometricAuthenticationProtectSetting(Context context, int setting) {
        sp(context).edit().putInt(KEY_BIOMETRIC_AUTHENTICATION_PROTECT_SETTING, setting).apply();
    }

    public int getBiometricAuthenticationProtectSetting(Context context) {
        return sp(context).getInt(KEY_BIOMETRIC_AUTHENTICATION_PROTECT_SETTING, 0);
    }

    /** The protected parts, one bit each. */
    public void setBiometricAuthenticationProtectContent(Context context, int content) {
        sp(context).edit().putInt(KEY_BIOMETRIC_AUTHENTICATION_PROTECT_CONTENT, content).apply();
    }

    public int getBiometricAuthenticationProtectContent(Context context) {
        return sp(context).getInt(KEY_BIOMETRIC_AUTHENTICATION_PROTECT_CONTENT, 0);
    }

    /** The protected parts, or the given ones when none were chosen yet. */
    public int getBiometricAuthenticationProtectContent(Context context, int defaultContent) {
        return sp(context).getInt(KEY_BIOMETRIC_AUTHENTICATION_PROTECT_CONTENT, defaultContent);
    }

    public void setBiometricAuthenticationDuration(Context context, long durationMillis) {
        sp(context).edit().putLong(KEY_BIOMETRIC_AUTHENTICATION_DURATION, durationMillis).apply();
    }

    /** How long an unlock holds, in millis. */
    public long getBiometricAuthenticationDuration(Context context) {
        return sp(context).getLong(KEY_BIOMETRIC_AUTHENTICATION_DURATION, 0);
    }

    public void setNoticedToSetBiometricAuthentication(Context context, boolean noticed) {
        sp(context).edit().putBoolean(KEY_NOTICED_TO_SET_BIOMETRIC_AUTHENTICATION, noticed).apply();
    }

    public boolean isNoticedToSetBiometricAuthentication(Context context) {
        return sp(context).getBoolean(KEY_NOTICED_TO_SET_BIOMETRIC_AUTHENTICATION, false);
    }

    public void setResetMode(Context context, int mode) {
        sp(context).edit().putInt(KEY_RESET_MODE, mode).apply();
    }

    public int getResetMode(Context context) {
        return sp(context).getInt(KEY_RESET_MODE, -1);
    }

    public void setBioFilm(Context context, boolean set) {
        sp(context).edit().putBoolean(KEY_SET_BIO_FILM, set).apply();
    }

    public boolean haveSetBioFilm(Context context) {
        return sp(context).getBoolean(KEY_SET_BIO_FILM, false);
    }

    /** A face photo can be set while none is. */
    public boolean canBiometricAuthenticationSetFilm(Context context) {
        return !haveSetBioFilm(context);
    }

    public void setDocTransferNotice(Context context, boolean notice) {
        sp(context).edit().putBoolean(KEY_DOC_TRANSFER_NOTICE, notice).apply();
    }

    public boolean getDocTransferNotice(Context context) {
        return sp(context).getBoolean(KEY_DOC_TRANSFER_NOTICE, false);
    }

    public void setDocCustomerVolumeEnable(Context context, boolean enable) {
        sp(context).edit().putBoolean(KEY_DOC_CUSTOMER_VOLUME_ENABLE, enable).apply();
    }

    // document center: whether an organization lets its members make share spaces

    public void setDocCustomerVolumeEnable(Context context, String orgCode, boolean enable) {
        sp(context).edit().putBoolean(KEY_DOC_CUSTOMER_VOLUME_ENABLE + "_" + orgCode, enable).apply();
    }

    public boolean getDocCustomerVolumeEnable(Context context, String orgCode) {
        return sp(context).getBoolean(KEY_DOC_CUSTOMER_VOLUME_ENABLE + "_" + orgCode, false);
    }

    public void setOpenRobot(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_OPEN_ROBOT, open).apply();
    }

    public boolean getOpenRobot(Context context) {
        return sp(context).getBoolean(KEY_OPEN_ROBOT, false);
    }

    public void setOpenRobotShark(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_OPEN_ROBOT_SHAKE, open).apply();
    }

    public boolean getOpenRobotShark(Context context) {
        return sp(context).getBoolean(KEY_OPEN_ROBOT_SHAKE, false);
    }

    public void setOpenRobotClick(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_OPEN_ROBOT_CLICK, open).apply();
    }

    public boolean getOpenRobotClick(Context context) {
        return sp(context).getBoolean(KEY_OPEN_ROBOT_CLICK, false);
    }

    public void setRobotOrderUpdateTime(Context context, long time) {
        sp(context).edit().putLong(KEY_ROBOT_ORDER_UPDATE_TIME, time).apply();
    }

    public long getRobotOrderUpdateTime(Context context) {
        return sp(context).getLong(KEY_ROBOT_ORDER_UPDATE_TIME, 0);
    }

    public void updateLastBingSyncTime(Context context, long time) {
        sp(context).edit().putLong(KEY_LAST_BING_SYNC_TIME, time).apply();
    }

    public long getLastBingSyncTime(Context context) {
        return sp(context).getLong(KEY_LAST_BING_SYNC_TIME, -1);
    }

    public void updateBingSyncFinish(Context context) {
        sp(context).edit().putBoolean(KEY_BING_SYNC_FINISH, true).apply();
    }

    public boolean hasBingSync(Context context) {
        return sp(context).getBoolean(KEY_BING_SYNC_FINISH, false);
    }

    // messages

    /** When the newest message the user's sync fetched was delivered (per user); -1 before the first sync. */
    public long getLastMessageSyncTime(Context context, String userId) {
        return sp(context).getLong(KEY_LAST_MESSAGE_SYNC_TIME + userId, -1);
    }

    public void updateLastMessageSyncTime(Context context, String userId, long time) {
        sp(context).edit().putLong(KEY_LAST_MESSAGE_SYNC_TIME + userId, time).apply();
    }

    // wallet

    /** The logged-in user's wallet as last fetched, or null when it never was. */
    public WalletAccount getWalletAccount(Context context) {
        String json = sp(context).getString(KEY_WALLET_ACCOUNT + LoginUserInfo.getInstance().getLoginUserId(context), null);
        return null == json ? null : new Gson().fromJson(json, WalletAccount.class);
    }

    public void updateWalletAccount(Context context, WalletAccount walletAccount) {
        sp(context).edit().putString(KEY_WALLET_ACCOUNT + LoginUserInfo.getInstance().getLoginUserId(context), new Gson().toJson(walletAccount)).apply();
    }
}
