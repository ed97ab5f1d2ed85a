/*
 * Stands in for ics-openvpn's StatusListener, which carries the tunnel's states from its service process; the
 * stand-in tunnel runs in the app's process and tells VpnStatus directly.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {

    public void init(Context context) {
    }
}
