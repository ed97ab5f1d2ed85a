/*
 * Chainable holder for a VPN server's address, port and credentials; a new instance has null
 * strings and port 0 until the setters fill them.
 */
package com.selnotro.atwork.modules.vpn.model;

public class VpnConnectionInfo {

    public String mAddress;
    public String mPassword;
    public String mUsername;
    public int mPort;

    public static VpnConnectionInfo newInstance() {
        return new VpnConnectionInfo();
    }

    /**
     * Each setter returns this, so calls chain, as in setAddress(host).setPort(port).
     */
    public VpnConnectionInfo setUsername(String username) {
        mUsername = username;
        return this;
    }

    public VpnConnectionInfo setPassword(String password) {
        mPassword = password;
        return this;
    }

    public VpnConnectionInfo setAddress(String address) {
        mAddress = address;
        return this;
    }

    public VpnConnectionInfo setPort(int port) {
        mPort = port;
        return this;
    }
}
