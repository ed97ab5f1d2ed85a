package com.selnotro.atwork.manager.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/** What a background job gives back: the request's result and what it made locally from it. */
public class MultiResult<T> {

    public HttpResult httpResult;

    public T localResult;
}
