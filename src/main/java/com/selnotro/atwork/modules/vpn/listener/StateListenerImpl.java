/*
 * Receives OpenVPN state strings and translates them into app callbacks: the first CONNECTED
 * counts as an auth success, and each later CONNECTED counts as a successful re-login.
 * RECONNECTING starts a re-login, and the disconnect-like states report a logout. Only the
 * mHadLoginBefore flag carries state between calls.
 */
package com.selnotro.atwork.modules.vpn.listener;

import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

public class StateListenerImpl implements VpnStatus.StateListener {

    private OnVpnStatusChangeListener mOnOpenVpnStatusChangeListener;
    private OnVpnReLoginListener mVpnReLoginListener;

    /**
     * Set on the first CONNECTED and never cleared within this class, so one instance reports auth
     * success at most once.
     */
    private boolean mHadLoginBefore = false;

    public StateListenerImpl(OnVpnStatusChangeListener onOpenVpnStatusChangeListener, OnVpnReLoginListener vpnReLoginListener) {
        mOnOpenVpnStatusChangeListener = onOpenVpnStatusChangeListener;
        mVpnReLoginListener = vpnReLoginListener;
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {

        LogUtil.e("OpenVPN", "state === > " + state);
        LogUtil.e("OpenVPN", "ConnectionStatus === > " + level);
        LogUtil.e("OpenVPN", logmessage);

        // state must be non-null, because a switch on a null String throws NullPointerException; a
        // state not listed below produces no callback.
        switch (state) {

            case "CONNECTED":

                if (!mHadLoginBefore) {
                    mOnOpenVpnStatusChangeListener.onAuthSuccess();
                    mHadLoginBefore = true;

                } else {
                    mVpnReLoginListener.onReLoginSuccessful();
                }

                break;

            // The log message is passed on as the failure text.
            case "AUTH_FAILED":
                mOnOpenVpnStatusChangeListener.onAuthFail(logmessage);
                break;

            case "NONETWORK":
                mOnOpenVpnStatusChangeListener.onNoNetwork();
                break;

            // All three states are treated alike, as a logout.
            case "DISCONNECTED":
            case "EXITING":
            case "NOPROCESS":
                mOnOpenVpnStatusChangeListener.onLogout();
                break;

            // Consumed on purpose with no callback.
            case "VPN_GENERATE_CONFIG":
                break;

            case "RECONNECTING":
                mVpnReLoginListener.onStartReLogin();
                break;

        }
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }
}
