package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** A share grabbed: how much, in hundredths. */
public class GrabRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result {

        @SerializedName("amount")
        public long mAmount;
    }
}
