/*
 * Stands in for ics-openvpn's (de.blinkt.openvpn, not served by any registry) VpnProfile: an imported profile, with
 * its server and the apps whose traffic it carries.
 */
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {

    public String mName;
    public String mServerName = "";
    public String mServerPort = "1194";
    /** true: the apps below are left out of the tunnel; false: only they go through it. */
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();

    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
