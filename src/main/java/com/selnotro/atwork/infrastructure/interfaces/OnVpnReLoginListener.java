package com.selnotro.atwork.infrastructure.interfaces;

/** The VPN lost its connection and logs in again by itself: start and outcome. */
public interface OnVpnReLoginListener {

    void onStartReLogin();

    void onReLoginSuccessful();

    void onReLoginFailed();
}
