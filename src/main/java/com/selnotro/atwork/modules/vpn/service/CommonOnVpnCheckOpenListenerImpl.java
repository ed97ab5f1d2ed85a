/*
 * Shared base for VPN-open callbacks whose failure handling shows an auth alert with the failure
 * message.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;

import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;

public abstract class CommonOnVpnCheckOpenListenerImpl implements OnVpnCheckOpenListener {

    @Override
    public void fail(Context context, String failMsg) {
        VpnHelper.authAlert(context, failMsg);

    }
}
