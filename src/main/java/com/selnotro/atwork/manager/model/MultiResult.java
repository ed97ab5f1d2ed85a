package com.selnotro.atwork.manager.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * What a lookup found locally, with the backend's answer when it had to ask.
 */
public class MultiResult<T> {

    public HttpResult httpResult;

    public T localResult;
}
