package com.velbevan.threadGear;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For urgent work that must not wait behind other tasks: every task gets a free or new thread at
 * once, run at the highest thread priority; idle threads end after a minute.
 */
public class HighPriorityCachedTreadPoolExecutor extends ThreadPoolExecutor {

    private static final HighPriorityCachedTreadPoolExecutor sInstance = new HighPriorityCachedTreadPoolExecutor();

    private HighPriorityCachedTreadPoolExecutor() {
        super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "HighPriorityCachedTreadPoolExecutor #" + mCount.getAndIncrement());
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
    }

    public static HighPriorityCachedTreadPoolExecutor getInstance() {
        return sInstance;
    }
}
