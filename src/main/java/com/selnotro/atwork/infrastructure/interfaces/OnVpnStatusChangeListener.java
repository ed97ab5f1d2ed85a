package com.selnotro.atwork.infrastructure.interfaces;

/** The steps of opening a VPN: the library's start, the login, and the tunnel going down. */
public interface OnVpnStatusChangeListener {

    void onInitFail(String errMsg);

    void onInitSuccess();

    void onAuthFail(String errMsg);

    void onAuthSuccess();

    void onNoNetwork();

    void onLogout();
}
