package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** A red envelope given: its id (the transaction's). */
public class GiveRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result {

        @SerializedName("transaction_id")
        public String mTransactionId;
    }
}
