package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Burn-after-reading messages.
 */
public class BurnModeHelper {

    /** A burn message past its deadline is gone. */
    public static boolean isMsgExpired(ChatPostMessage message) {
        return message.mBurn && 0 < message.mDeadline && message.mDeadline <= System.currentTimeMillis();
    }
}
