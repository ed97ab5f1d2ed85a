package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The outcome of one request: whether the network answered (HTTP 2xx), the raw body, and the parsed answer
 * with its business status.
 */
public class HttpResult {

    public static final int NET_OK = 0;
    public static final int NET_ERROR = -1;

    /** Network status: {@link #NET_OK} when the server answered with 2xx. */
    public int status = NET_ERROR;

    /** The HTTP status code, or the business status once the answer is parsed. */
    public int statusCode = -1;

    /** The raw body. */
    public String result;

    public BasicResponseJSON resultResponse;

    /** Never null: "" when there is no error. */
    public String error = "";

    public static HttpResult getInstance() {
        return new HttpResult();
    }

    public HttpResult netStatsOK() {
        status = NET_OK;
        return this;
    }

    public boolean isNetSuccess() {
        return NET_OK == status;
    }

    public boolean isNetError() {
        return NET_ERROR == status;
    }

    public boolean isNetFail() {
        return !isNetSuccess();
    }

    /** The server answered and the answer says success. */
    public boolean isRequestSuccess() {
        return isNetSuccess() && 0 == statusCode && (null == resultResponse || 0 == resultResponse.status);
    }

    /** Keeps the parsed answer; its status becomes the result's status code. */
    public HttpResult result(BasicResponseJSON response) {
        resultResponse = response;
        if (null != response) {
            statusCode = response.status;
            if (0 != response.status && null != response.message) {
                error = response.message;
            }
        }
        return this;
    }

    public HttpResult result(BasicResponseJSON response, int status) {
        result(response);
        if (null != response) {
            response.status = status;
            statusCode = status;
        }
        return this;
    }
}
