package com.velbevan.cache;

/**
 * The base of the in-memory caches: how much memory the app may use, in KB, to size them by.
 */
public abstract class BaseCache {

    protected final int mMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
}
