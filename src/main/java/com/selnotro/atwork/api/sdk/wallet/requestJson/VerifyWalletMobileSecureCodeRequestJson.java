package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** A mobile and the secure code sent to it. */
public class VerifyWalletMobileSecureCodeRequestJson {

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("code")
    public String mCode;

    public static VerifyWalletMobileSecureCodeRequestJson newInstance() {
        return new VerifyWalletMobileSecureCodeRequestJson();
    }

    public VerifyWalletMobileSecureCodeRequestJson setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }

    public VerifyWalletMobileSecureCodeRequestJson setCode(String code) {
        mCode = code;
        return this;
    }
}
