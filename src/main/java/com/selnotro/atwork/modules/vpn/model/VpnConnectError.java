package com.selnotro.atwork.modules.vpn.model;

/** Why a VPN login failed, as far as the message tells. */
public enum VpnConnectError {
    UNKNOWN,
    USERNAME_OR_PWD_WRONG,
    TOO_FREQUENT
}
