/*
 * Stands in for ics-openvpn's ConfigParser: reads an .ovpn file; the stand-in keeps its server ("remote HOST [PORT]").
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private String mServer;
    private String mPort = "1194";

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); null != line; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if ("remote".equals(words[0]) && 1 < words.length && null == mServer) {
                mServer = words[1];
                if (2 < words.length) {
                    mPort = words[2];
                }
            }
        }
        if (null == mServer) {
            throw new ConfigParseError("no remote in the configuration");
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (null == mServer) {
            throw new ConfigParseError("nothing parsed");
        }
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.mServerName = mServer;
        profile.mServerPort = mPort;
        return profile;
    }
}
