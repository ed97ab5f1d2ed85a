package com.selnotro.atwork.modules.vpn.listener;

/** The organization switch (with the old organization's VPN closed) is done. */
public interface OnOrgSwitcherListener {

    void onFinished();
}
