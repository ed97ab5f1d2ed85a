package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil;

/** The kinds of VPN an organization can set up. */
public enum VpnType {
    OPENVPN,
    SANGFOR,
    IPSEC;

    /** The type of the name (upper case), or null. */
    public static VpnType lookUp(String name) {
        return EnumLookupUtil.lookup(VpnType.class, name);
    }
}
