package com.selnotro.atwork.api.sdk.wallet.requestJson;

/** Which red envelope's grabs to read. */
public class CheckRedEnvelopeGainDetailRequestJson {

    public String mEnvelopeId;

    public static CheckRedEnvelopeGainDetailRequestJson newInstance() {
        return new CheckRedEnvelopeGainDetailRequestJson();
    }

    public CheckRedEnvelopeGainDetailRequestJson setEnvelopeId(String envelopeId) {
        mEnvelopeId = envelopeId;
        return this;
    }
}
