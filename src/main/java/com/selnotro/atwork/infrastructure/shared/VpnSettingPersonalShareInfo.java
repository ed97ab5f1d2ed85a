package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The user's VPN choices, per organization: the VPN picked, and the login typed in for each VPN.
 */
public class VpnSettingPersonalShareInfo {

    private static final String SP_FILE = "vpn_setting_personal_share_info";
    private static final String KEY_SELECTED_VPN = "KEY_SELECTED_VPN_";
    private static final String KEY_MANUAL_VPN_INFO = "KEY_MANUAL_VPN_INFO_";

    private static final VpnSettingPersonalShareInfo sInstance = new VpnSettingPersonalShareInfo();

    public static VpnSettingPersonalShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    /** The login typed in for the organization's VPN, or null. */
    public VpnLoginInfo getManualVpnInfo(Context context, String orgCode, String vpnId) {
        String json = sp(context).getString(KEY_MANUAL_VPN_INFO + orgCode + "_" + vpnId, null);
        return null == json ? null : new Gson().fromJson(json, VpnLoginInfo.class);
    }

    public void setManualVpnInfo(Context context, String orgCode, String vpnId, VpnLoginInfo vpnLoginInfo) {
        sp(context).edit().putString(KEY_MANUAL_VPN_INFO + orgCode + "_" + vpnId, new Gson().toJson(vpnLoginInfo)).apply();
    }

    /** The id of the VPN picked in the organization, "" when none. */
    public String getSelectedVpnId(Context context, String orgCode) {
        return sp(context).getString(KEY_SELECTED_VPN + orgCode, "");
    }

    public void selectVpn(Context context, String orgCode, String vpnId) {
        sp(context).edit().putString(KEY_SELECTED_VPN + orgCode, vpnId).apply();
    }

    public static class VpnLoginInfo {

        @SerializedName("username")
        public String mUsername;

        @SerializedName("password")
        public String mPassword;

        public static VpnLoginInfo newInstance() {
            return new VpnLoginInfo();
        }

        public VpnLoginInfo setUsername(String username) {
            mUsername = username;
            return this;
        }

        public VpnLoginInfo setPassword(String password) {
            mPassword = password;
            return this;
        }
    }
}
