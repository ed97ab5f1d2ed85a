package com.selnotro.atwork.infrastructure.interfaces;

/** Whether the VPN is logged in now. */
public interface OnVpnStatusListener {

    void onVpnStatusCallback(boolean isLogin);
}
