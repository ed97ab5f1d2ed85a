package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

/**
 * A red envelope to one user or one discussion: the rule, the total (hundredths) in how many shares, the
 * pay password, the receiver and the greeting.
 */
public class GiveRedEnvelopeRequestJson {

    @SerializedName("rule")
    public RedEnvelopeRule mRedEnvelopeRule;

    @SerializedName("total_money")
    public long mTotalMoney;

    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    @SerializedName("to_type")
    public String mToType;

    @SerializedName("to")
    public String mTo;

    @SerializedName("to_domain")
    public String mToDomainId;

    @SerializedName("to_name")
    public String mToName;

    @SerializedName("remark")
    public String mRemark;

    public static GiveRedEnvelopeRequestJson newInstance() {
        return new GiveRedEnvelopeRequestJson();
    }

    public GiveRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        mTotalMoney = totalMoney;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalNum(int totalNum) {
        mTotalNum = totalNum;
        return this;
    }

    public GiveRedEnvelopeRequestJson setPwd(String pwd) {
        mPwd = pwd;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToType(ParticipantType toType) {
        mToType = toType.stringValue();
        return this;
    }

    public GiveRedEnvelopeRequestJson setTo(String to) {
        mTo = to;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToDomainId(String toDomainId) {
        mToDomainId = toDomainId;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToName(String toName) {
        mToName = toName;
        return this;
    }

    public GiveRedEnvelopeRequestJson setRemark(String remark) {
        mRemark = remark;
        return this;
    }
}
