/*
 * Stands in for ics-openvpn's VpnStatus (with the temporary state listeners this app's build of it has): the tunnel's
 * last state, told to each listener as it changes.
 */
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    private static final List<StateListener> sTempListeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus sLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void addTempStateListener(StateListener listener) {
        if (!sTempListeners.contains(listener)) {
            sTempListeners.add(listener);
        }
    }

    public static void clearTempStateListener() {
        sTempListeners.clear();
    }

    public static boolean isConnected() {
        return ConnectionStatus.LEVEL_CONNECTED == sLastLevel;
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        sLastLevel = level;
        for (StateListener listener : sTempListeners) {
            listener.updateState(state, msg, resid, level);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : sTempListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "error", e);
    }
}
