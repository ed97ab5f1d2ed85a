package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

/**
 * The base of the net services: shared checks of their results.
 */
public class BaseSyncNetService {

    /** The request failed: no answer, no network or an unsuccessful answer. */
    protected boolean isHttpError(HttpResult httpResult) {
        return null == httpResult || !httpResult.isRequestSuccess();
    }

    /** The answer could not be read. */
    protected void onPaseJsonError(NetWorkFailListener listener) {
        if (null != listener) {
            listener.networkFail(-2, "bad answer");
        }
    }
}
