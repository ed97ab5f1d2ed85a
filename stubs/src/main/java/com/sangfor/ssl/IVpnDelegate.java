/*
 * Stands in for the Sangfor SSL VPN SDK's IVpnDelegate (no registry serves the SDK): what the SDK tells the app.
 */
package com.sangfor.ssl;

public interface IVpnDelegate {

    /** type: 1 init done, -2 init failed, 2 auth step done (status 17: logged in), -1 auth failed, 3 logged out. */
    void vpnCallback(int type, int status);

    void vpnRndCodeCallback(byte[] data);

    /** what 0: relogin starts; 1: relogin ended, result -1 success. */
    void reloginCallback(int what, int result);
}
