package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.domain.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each organization's settings: fetched from the backend after login, kept, read by the features they turn on.
 */
public class OrganizationSettingsManager {

    private static final String SP_FILE = "organization_settings";

    private static final OrganizationSettingsManager sInstance = new OrganizationSettingsManager();

    public static OrganizationSettingsManager getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    /** Blocking: fetches the organization's settings and keeps them. */
    public HttpResult syncOrganizationSettings(Context context, String orgCode) {
        String url = String.format(UrlConstantManager.getInstance().getOrganizationSettingsUrl(), Uri.encode(orgCode), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isRequestSuccess()) {
            sp(context).edit().putString(orgCode, NetWorkHttpResultHelper.getResultText(result.result)).apply();
        }
        return result;
    }

    private OrganizationSettings settings(String orgCode) {
        String json = sp(BaseApplicationLike.baseContext).getString(orgCode, null);
        return null == json ? new OrganizationSettings() : new Gson().fromJson(json, OrganizationSettings.class);
    }

    public boolean handleMyCircleFeature(String orgCode) {
        return settings(orgCode).mMyCircleEnabled;
    }

    public boolean onOrgVpnFeatureOpen(String orgCode) {
        return settings(orgCode).mVpnEnabled;
    }

    // VPN and devices

    /** The current organization's VPNs, in a list of the caller's own. */
    public List<VpnSettings> getVpnSettingsList(Context context) {
        List<VpnSettings> list = settings(PersonalShareInfo.getInstance().getCurrentOrg(context)).mVpnSettings;
        return null == list ? new ArrayList<>() : new ArrayList<>(list);
    }
}
