package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;

import java.util.List;

/**
 * The settings one organization's administrator made, as the backend delivers them.
 */
public class OrganizationSettings {

    @SerializedName("org_code")
    public String mOrgCode;

    /** The colleague circle is open. */
    @SerializedName("my_circle_enabled")
    public boolean mMyCircleEnabled;

    @SerializedName("vpn_enabled")
    public boolean mVpnEnabled;

    /** The VPNs the organization set up (VPN and devices). */
    @SerializedName("vpn_settings")
    public List<VpnSettings> mVpnSettings;
}
