package com.selnotro.atwork.infrastructure.plugin.face;

public interface OnFaceBioResultListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
