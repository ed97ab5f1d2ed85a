package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** Binds the mobile of a verified secure code (its captcha key) in place of the old one, on the pay password. */
public class ModifyMobileRequestJson {

    @SerializedName("password")
    public String mPassword;

    @SerializedName("captcha_key")
    public String mCaptchaKey;

    public static ModifyMobileRequestJson newInstance() {
        return new ModifyMobileRequestJson();
    }

    public ModifyMobileRequestJson setPassword(String password) {
        mPassword = password;
        return this;
    }

    public ModifyMobileRequestJson setCaptchaKey(String captchaKey) {
        mCaptchaKey = captchaKey;
        return this;
    }
}
