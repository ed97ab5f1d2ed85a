package com.selnotro.atwork.api.sdk;

public interface BaseCallBackNetWorkListener extends NetWorkFailListener {

    void onSuccess();
}
