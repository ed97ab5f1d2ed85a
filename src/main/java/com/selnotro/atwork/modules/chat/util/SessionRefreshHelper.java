package com.selnotro.atwork.modules.chat.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * Tells the screens that show sessions that the sessions (and their unread counts) changed.
 */
public class SessionRefreshHelper {

    public static final String ACTION_REFRESH_SESSION = "ACTION_REFRESH_SESSION";

    /** Whether the unread counts changed too. */
    public static final String DATA_REFRESH_COUNT = "DATA_REFRESH_COUNT";

    public static void notifyRefreshSession() {
        send(false);
    }

    public static void notifyRefreshSessionAndCount() {
        send(true);
    }

    private static void send(boolean count) {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext)
                .sendBroadcast(new Intent(ACTION_REFRESH_SESSION).putExtra(DATA_REFRESH_COUNT, count));
    }
}
