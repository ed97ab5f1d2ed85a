package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;
import java.util.List;

/** The red envelopes given to several discussions: one per discussion, with its id. */
public class GiveMultiDiscussionRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<Result> mResults = new ArrayList<>();

    public static class Result {

        @SerializedName("receiver")
        public Receiver mReceiver;

        @SerializedName("transaction_id")
        public String mTransactionId;
    }

    public static class Receiver {

        @SerializedName("to")
        public String mTo;

        @SerializedName("domain_id")
        public String mDomainId;
    }
}
