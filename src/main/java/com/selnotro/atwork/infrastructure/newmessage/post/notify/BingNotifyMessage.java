package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * A notice about a bing: that a member (mUserId) confirmed it (mBingId).
 */
public class BingNotifyMessage extends NotifyPostMessage {

    public String mBingId;

    public String mUserId;
}
