package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

/**
 * The replay pool of the bing messages the offline-compatible sync pages in.
 */
public class BingOfflineCompatibleSyncReplayService extends BingReplayService {

    private static final BingOfflineCompatibleSyncReplayService sInstance = new BingOfflineCompatibleSyncReplayService();

    private final LinkedHashMap<String, ChatPostMessage> mPool = new LinkedHashMap<>();

    public static BingOfflineCompatibleSyncReplayService getInstance() {
        return sInstance;
    }

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mPool;
    }
}
