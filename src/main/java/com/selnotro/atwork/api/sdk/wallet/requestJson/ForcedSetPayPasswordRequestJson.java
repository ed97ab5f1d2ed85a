package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** Sets the pay password without the old one, on the captcha key of a verified secure code. */
public class ForcedSetPayPasswordRequestJson {

    @SerializedName("captcha_key")
    public String mCaptchaKey;

    @SerializedName("new_password")
    public String mNewPassword;

    public static ForcedSetPayPasswordRequestJson newInstance() {
        return new ForcedSetPayPasswordRequestJson();
    }

    public ForcedSetPayPasswordRequestJson setCaptchaKey(String captchaKey) {
        mCaptchaKey = captchaKey;
        return this;
    }

    public ForcedSetPayPasswordRequestJson setNewPassword(String newPassword) {
        mNewPassword = newPassword;
        return this;
    }
}
