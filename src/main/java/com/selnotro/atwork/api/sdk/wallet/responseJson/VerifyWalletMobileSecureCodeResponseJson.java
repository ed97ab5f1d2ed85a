package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** A verified secure code: the captcha key that lets the pay password or the mobile be set. */
public class VerifyWalletMobileSecureCodeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result {

        @SerializedName("captcha_key")
        public String mCaptchaKey;
    }
}
