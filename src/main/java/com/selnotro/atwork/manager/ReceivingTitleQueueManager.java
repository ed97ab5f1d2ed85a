package com.selnotro.atwork.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the receiving work under way, by kind (3: the bings' sync), so a title can say "receiving" while
 * any runs: push when one starts, pull when it ends.
 */
public class ReceivingTitleQueueManager {

    private static final ReceivingTitleQueueManager sInstance = new ReceivingTitleQueueManager();

    private final Map<Integer, Integer> mCounts = new HashMap<>();

    public static ReceivingTitleQueueManager getInstance() {
        return sInstance;
    }

    public synchronized void push(Context context, int type) {
        Integer count = mCounts.get(type);
        mCounts.put(type, null == count ? 1 : count + 1);
    }

    public synchronized void pull(Context context, int type) {
        Integer count = mCounts.get(type);
        if (null != count && 1 < count) {
            mCounts.put(type, count - 1);
        } else {
            mCounts.remove(type);
        }
    }

    public synchronized boolean isReceiving() {
        return !mCounts.isEmpty();
    }
}
