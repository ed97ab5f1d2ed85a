package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** JS asks for a red envelope's detail screen: the envelope's (transaction's) id. */
public class GetRedEnvelopeDetailRequest {

    @SerializedName("transaction_id")
    public String mTransactionId;
}
