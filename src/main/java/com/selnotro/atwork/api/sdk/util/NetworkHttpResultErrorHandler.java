package com.selnotro.atwork.api.sdk.util;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * Tells a listener why a request failed: no network (-1), or the business status and message of the answer.
 */
public class NetworkHttpResultErrorHandler {

    public static void handleHttpError(HttpResult httpResult, NetWorkFailListener listener) {
        if (null == listener) {
            return;
        }
        if (null == httpResult || !httpResult.isNetSuccess()) {
            listener.networkFail(-1, null == httpResult ? "" : httpResult.error);
            return;
        }
        listener.networkFail(NetWorkHttpResultHelper.getResultStatus(httpResult.result), NetWorkHttpResultHelper.getResultMessage(httpResult.result));
    }
}
