/*
 * Stands in for ics-openvpn's ProfileManager: the imported profiles, found by UUID or by name.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {

    private static final ProfileManager sInstance = new ProfileManager();

    private final Map<String, VpnProfile> mProfiles = new ConcurrentHashMap<>();

    public static ProfileManager getInstance(Context context) {
        return sInstance;
    }

    public void addProfile(VpnProfile profile) {
        mProfiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        mProfiles.put(profile.getUUIDString(), profile);
    }

    public static VpnProfile get(Context context, String key) {
        if (null == key) {
            return null;
        }
        for (VpnProfile profile : sInstance.mProfiles.values()) {
            if (key.equals(profile.getUUIDString()) || key.equals(profile.mName)) {
                return profile;
            }
        }
        return null;
    }
}
