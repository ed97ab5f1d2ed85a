package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

/**
 * The replay pool of the older bings (and their replies) loaded on demand.
 */
public class BingLoadMoreReplayService extends BingReplayService {

    private static final BingLoadMoreReplayService sInstance = new BingLoadMoreReplayService();

    private final LinkedHashMap<String, ChatPostMessage> mPool = new LinkedHashMap<>();

    public static BingLoadMoreReplayService getInstance() {
        return sInstance;
    }

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mPool;
    }
}
