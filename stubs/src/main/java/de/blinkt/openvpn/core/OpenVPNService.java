/*
 * Stands in for ics-openvpn's OpenVPNService: runs one tunnel at a time. The stand-in tunnel is up while the profile's
 * server answers at its host and port (checked once, by TCP); its states go to VpnStatus. Clients bind to it to stop
 * the tunnel.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {

    private static Thread sTunnel;

    public static synchronized void startTunnel(VpnProfile profile) {
        stopTunnel();
        Thread tunnel = new Thread(() -> {
            VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(profile.mServerName, Integer.parseInt(profile.mServerPort)), 3000);
            } catch (Exception e) {
                VpnStatus.updateStateString("NOPROCESS", "server " + profile.mServerName + " not reachable", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
                return;
            }
            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.setConnectedVPN(profile.getUUIDString());
        });
        sTunnel = tunnel;
        tunnel.start();
    }

    public static synchronized boolean stopTunnel() {
        if (null == sTunnel) {
            return false;
        }
        sTunnel = null;
        VpnStatus.updateStateString("EXITING", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        return true;
    }

    private final IBinder mBinder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return stopTunnel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
