package com.selnotro.atwork.api.sdk.message.model;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of messages from the backend: whether it came, how many the server gave (mRealOfflineMsgSize,
 * also those this app could not read), the messages read, and read receipts by message id ("READ").
 */
public class MessagesResult {

    public boolean mSuccess;

    public int mRealOfflineMsgSize;

    public List<PostTypeMessage> mPostTypeMessages = new ArrayList<>();

    public Map<String, String> mReceipts = new HashMap<>();

    /** The delivery time of the page's newest message, read or not (the next page starts after it). */
    public long mLastDeliveryTime = -1;

    /** The page's last (newest) message, or null. */
    public PostTypeMessage getLastMessage() {
        return mPostTypeMessages.isEmpty() ? null : mPostTypeMessages.get(mPostTypeMessages.size() - 1);
    }
}
