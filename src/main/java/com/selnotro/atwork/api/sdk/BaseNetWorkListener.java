package com.selnotro.atwork.api.sdk;

public interface BaseNetWorkListener<T> extends NetWorkFailListener {

    void onSuccess(T result);
}
