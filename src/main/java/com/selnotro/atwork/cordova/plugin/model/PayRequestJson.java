package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.sdk.modelpay.PayReq;

/** JS asks to pay through WeChat: the WeChat app id (the app's own when empty) and the prepared payment. */
public class PayRequestJson {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("data")
    public PayReq mData;
}
