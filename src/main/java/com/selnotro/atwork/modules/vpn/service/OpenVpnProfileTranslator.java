package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Turns an .ovpn file into an OpenVPN profile of the given name and keeps it with the OpenVPN library, so it is found
 * under that name next time.
 */
public class OpenVpnProfileTranslator {

    private VpnProfile mResult;

    public void doImport(String ovpnPath, String name) {
        Context context = BaseApplicationLike.baseContext;
        try (Reader reader = new FileReader(ovpnPath)) {
            ConfigParser parser = new ConfigParser();
            parser.parseConfig(reader);
            VpnProfile profile = parser.convertProfile();
            profile.mName = name;
            ProfileManager profileManager = ProfileManager.getInstance(context);
            profileManager.addProfile(profile);
            profileManager.saveProfile(context, profile);
            mResult = profile;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            VpnStatus.logException(e);
            mResult = null;
        }
    }

    /** The profile imported, or null when the file could not be read as one. */
    public VpnProfile getResult() {
        return mResult;
    }
}
