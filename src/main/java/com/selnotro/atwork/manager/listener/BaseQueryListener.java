package com.selnotro.atwork.manager.listener;

/**
 * The result of a local query.
 */
public interface BaseQueryListener<T> {

    void onSuccess(T result);
}
