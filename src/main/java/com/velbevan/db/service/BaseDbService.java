package com.velbevan.db.service;

import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.concurrent.Executor;

/**
 * The base of the services that work on the local database: their work runs in order, off the main thread.
 */
public class BaseDbService {

    protected final Executor mDbExecutor = DbThreadPoolExecutor.getInstance();
}
