package com.velbevan.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Bing 对某消息回复的cache
 */
public class BingReplyMessageCache {

    private static final int CACHE_SIZE = 1024 * 1024;
    private static BingReplyMessageCache sInstance = new BingReplyMessageCache();
    /**
     * No sizeOf override, so each bing id counts as 1 and the cache holds up to 1,048,576 ids
     * before evicting the least recently used.
     */
    private LruCache<String, Set<ChatPostMessage>> mMessageCache = new LruCache<>(CACHE_SIZE);

    public static BingReplyMessageCache getInstance() {
        return sInstance;
    }

    public void addBingReply(String bingId, ChatPostMessage bingReply){
        Set<ChatPostMessage> singleSet = new HashSet<>();
        singleSet.add(bingReply);
        addBingReplies(bingId,singleSet);
    }

    /**
     * The set comes from the cache itself, so addAll updates the cached entry in place without
     * another put.
     */
    public void addBingReplies(String bingId, Set<ChatPostMessage> newMsgSet) {
        Set<ChatPostMessage> msgSet = queryMsgListNotNull(bingId);
        if (msgSet == null) {
            msgSet = new HashSet<>();
            mMessageCache.put(bingId, msgSet);
        }
        msgSet.addAll(newMsgSet);
    }

    @Nullable
    public Set<ChatPostMessage> queryMsgList(String bingId) {
        Set<ChatPostMessage> msgSet = mMessageCache.get(bingId);
        return msgSet;
    }

    /**
     * A miss stores a new empty set, so even a read adds an entry and can evict another id.
     */
    public Set<ChatPostMessage> queryMsgListNotNull(String bingId){
        Set<ChatPostMessage> msgSet = queryMsgList(bingId);
        if (msgSet == null) {
            msgSet = new HashSet<>();
            mMessageCache.put(bingId, msgSet);
        }
        return msgSet;
    }

    /**
     * Returns a copy, so callers can iterate while undo or add calls change the cached set.
     */
    public Set<ChatPostMessage> queryMsgListNotNullInShow(String bingId){
        Set<ChatPostMessage> msgList = new HashSet<>();
        msgList.addAll(queryMsgListNotNull(bingId));
        return  msgList;
    }


    /**
     * Replies are gathered first and removed after the loop, because removing from a HashSet
     * inside its for-each throws ConcurrentModificationException.
     */
    public void undoBingReply(BingUndoEventMessage undoEventMessage){
        Set<ChatPostMessage> repliesSet = queryMsgList(undoEventMessage.to);
        Set<ChatPostMessage> msgUndoSet = new HashSet<>();

        if(null != repliesSet){

            for(ChatPostMessage chatPostMessage : repliesSet){

                if(undoEventMessage.isMsgUndo(chatPostMessage.deliveryId)){
                    msgUndoSet.add(chatPostMessage);
                }

            }
            repliesSet.removeAll(msgUndoSet);
        }
    }


    public void clear() {
        mMessageCache.evictAll();
    }







}
