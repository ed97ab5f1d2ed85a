package com.selnotro.atwork.api.sdk;

/**
 * Told when a request fails: the error code (the business status, or -1 for no network) and its message.
 */
public interface NetWorkFailListener {

    void networkFail(int errorCode, String errorMsg);
}
