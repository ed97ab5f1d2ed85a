package com.selnotro.atwork.modules.aboutme.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * The "me" page. Other screens ask it, by local broadcast, to redraw, or to show whether the VPN is connecting.
 */
public class AboutMeFragment extends Fragment {

    public static final String ACTION_REFRESH = "ACTION_ABOUT_ME_REFRESH";
    public static final String ACTION_REFRESH_VPN_LOADING = "ACTION_ABOUT_ME_REFRESH_VPN_LOADING";
    public static final String DATA_VPN_LOADING = "DATA_VPN_LOADING";

    public static void refreshVpnLoadingStatus(boolean loading) {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_REFRESH_VPN_LOADING).putExtra(DATA_VPN_LOADING, loading));
    }

    public static void refreshAbsolutely() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_REFRESH));
    }
}
