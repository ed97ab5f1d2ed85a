/*
 * Holds Exchange EWS messages in memory for the whole process, keyed by message uid, through one
 * eagerly created shared instance.
 */
package com.melletix.k9.cache;

import android.util.LruCache;

import com.velbevan.cache.BaseCache;
import com.melletix.k9.mail.store.ExchangeEwsStore;

public class EwsMsgCache extends BaseCache {

    private static String TAG = EwsMsgCache.class.getSimpleName();
    private static EwsMsgCache sInstance =  new EwsMsgCache();
    private LruCache<String, ExchangeEwsStore.ExchangeEwsMessage> mExchangeMsgCache;

    private EwsMsgCache() {
        // No sizeOf override is given, so the limit counts entries, not bytes, and the least
        // recently used entry is evicted once it is passed.
        mExchangeMsgCache = new LruCache<>(mMaxMemory/10);
    }

    public static EwsMsgCache getInstance() {
        return sInstance;
    }

    public ExchangeEwsStore.ExchangeEwsMessage getEwsMsgCache(String appId){
        return  mExchangeMsgCache.get(appId);
    }

    public void setEwsMsgCache(ExchangeEwsStore.ExchangeEwsMessage ewsMsg){
        // Keyed by the message uid, so a message with an existing uid replaces the cached one.
        mExchangeMsgCache.put(ewsMsg.getUid(),ewsMsg);
    }
}
