package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One thread for database work, so reads and writes run one after another in the order given.
 */
public class DbThreadPoolExecutor extends ThreadPoolExecutor {

    private static final DbThreadPoolExecutor sInstance = new DbThreadPoolExecutor();

    private DbThreadPoolExecutor() {
        super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, "DbThreadPoolExecutor"));
        allowCoreThreadTimeOut(true);
    }

    public static DbThreadPoolExecutor getInstance() {
        return sInstance;
    }
}
