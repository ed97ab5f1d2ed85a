package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;

/**
 * The chat messages in memory, by id: a message asked for is read from its session's store once and the same
 * copy is given after that, so a change made to it is seen by every later reader.
 */
public class MessageCache extends BaseCache {

    private static final MessageCache sInstance = new MessageCache();

    private final LruCache<String, ChatPostMessage> mMessages = new LruCache<>(Math.max(1, mMaxMemory / 1024));

    public static MessageCache getInstance() {
        return sInstance;
    }

    /** The copy in memory of the message (by its id), or null when its session holds no such message. */
    public synchronized ChatPostMessage queryMessage(ChatPostMessage message) {
        ChatPostMessage cached = mMessages.get(message.deliveryId);
        if (null == cached) {
            cached = MessageRepository.getInstance().queryMessage(BaseApplicationLike.baseContext, ChatMessageHelper.getSessionIdentifier(message), message.deliveryId);
            if (null != cached) {
                mMessages.put(message.deliveryId, cached);
            }
        }
        return cached;
    }
}
