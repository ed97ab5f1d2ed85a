package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background work such as network calls: a fixed number of threads (by CPU
 * count) with an unbounded queue.
 */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {

    private static final int POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);

    private static final AsyncTaskThreadPool sInstance = new AsyncTaskThreadPool();

    private AsyncTaskThreadPool() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "AsyncTaskThreadPool #" + mCount.getAndIncrement());
            }
        });
        allowCoreThreadTimeOut(true);
    }

    public static AsyncTaskThreadPool getInstance() {
        return sInstance;
    }
}
