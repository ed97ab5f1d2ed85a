package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** Grabs a share of a red envelope, given to a user or a discussion. */
public class GrabRedEnvelopeRequestJson {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    @SerializedName("receiver_id")
    public String mReceiverId;

    @SerializedName("receiver_type")
    public String mReceiverType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final GrabRedEnvelopeRequestJson mRequest = new GrabRedEnvelopeRequestJson();

        public Builder setEnvelopeId(String envelopeId) {
            mRequest.mEnvelopeId = envelopeId;
            return this;
        }

        public Builder setReceiverId(String receiverId) {
            mRequest.mReceiverId = receiverId;
            return this;
        }

        public Builder setReceiverType(String receiverType) {
            mRequest.mReceiverType = receiverType;
            return this;
        }

        public GrabRedEnvelopeRequestJson build() {
            return mRequest;
        }
    }
}
