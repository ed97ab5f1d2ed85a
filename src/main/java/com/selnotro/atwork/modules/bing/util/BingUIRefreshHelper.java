package com.selnotro.atwork.modules.bing.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.modules.bing.fragment.BingListFragment;

/**
 * Tells the open bing screens to show the bings again: the list's rows as they are (lightly), the list
 * read again (totally), or the count of bings with something new.
 */
public class BingUIRefreshHelper {

    public static final String ACTION_REFRESH_BING_UNREAD = "ACTION_REFRESH_BING_UNREAD";

    public static void refreshBingListLightly() {
        send(BingListFragment.ACTION_REFRESH_UI_ADAPTER);
    }

    public static void refreshBingListTotally() {
        send(BingListFragment.ACTION_REFRESH_UI_TOTALLY);
    }

    public static void refreshBingUnread() {
        send(ACTION_REFRESH_BING_UNREAD);
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(action));
    }
}
