/*
 * Carries the outcome of an API call; ok, fail and exception each set status and code together,
 * and isSuccess checks only status, so status 0 means success.
 */
package com.selnotro.atwork.api.sdk.model;

public class ResponseResult <T> {

    public enum ResponseResultCode {
        OK,
        Exception,
        NetworkError
    }

    public int status;

    public T result;

    public ResponseResultCode code;

    public String errorResult;

    public boolean isSuccess() {
        return status == 0;
    }

    public void exception(String errorResult) {
        this.status = -1;
        this.errorResult = errorResult;
        this.code = ResponseResultCode.Exception;
    }

    /**
     * A status of 0 here would make isSuccess report true.
     */
    public void fail(int status) {
        this.status = status;
        this.code = ResponseResultCode.NetworkError;
    }

    public void ok(T result) {
        this.result = result;
        this.status = 0;
        this.code = ResponseResultCode.OK;
    }

}
