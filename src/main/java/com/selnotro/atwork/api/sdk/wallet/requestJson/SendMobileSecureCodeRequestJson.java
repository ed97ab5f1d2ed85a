package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** The mobile to send a secure code to. */
public class SendMobileSecureCodeRequestJson {

    @SerializedName("mobile")
    public String mMobile;

    public static SendMobileSecureCodeRequestJson newInstance() {
        return new SendMobileSecureCodeRequestJson();
    }

    public SendMobileSecureCodeRequestJson setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }
}
