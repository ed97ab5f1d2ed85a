package com.selnotro.atwork.modules.vpn.listener;

import android.content.Context;

/** The outcome of the VPN check before an app opens: ojbk() when it may open, fail() with the reason otherwise. */
public interface OnVpnCheckOpenListener {

    void ojbk();

    void fail(Context context, String failMsg);
}
