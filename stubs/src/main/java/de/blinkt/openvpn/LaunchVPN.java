/*
 * Stands in for ics-openvpn's LaunchVPN: the screen that starts a profile's tunnel (named by
 * "de.blinkt.openvpn.shortcutProfileUUID") and closes.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {

    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnProfile profile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (null == profile) {
            VpnStatus.updateStateString("NOPROCESS", "no such profile", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        } else {
            OpenVPNService.startTunnel(profile);
        }
        finish();
    }
}
