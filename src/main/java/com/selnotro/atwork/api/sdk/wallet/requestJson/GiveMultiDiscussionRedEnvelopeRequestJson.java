package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The same red envelope to each of several discussions: the rule, the total (hundredths) and the shares of
 * one discussion's envelope, the pay password, the greeting and the discussions.
 */
public class GiveMultiDiscussionRedEnvelopeRequestJson {

    @SerializedName("rule")
    public RedEnvelopeRule mRedEnvelopeRule;

    @SerializedName("total_money")
    public long mTotalMoney;

    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    @SerializedName("remark")
    public String mRemark;

    @SerializedName("discussions")
    public List<Receiver> mReceivers = new ArrayList<>();

    public static class Receiver {

        @SerializedName("id")
        public String mId;

        @SerializedName("domain_id")
        public String mDomainId;

        @SerializedName("name")
        public String mName;

        @SerializedName("org_id")
        public String mOrgId;

        @SerializedName("avatar")
        public String mAvatar;
    }

    public static GiveMultiDiscussionRedEnvelopeRequestJson newInstance() {
        return new GiveMultiDiscussionRedEnvelopeRequestJson();
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        mTotalMoney = totalMoney;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalNum(int totalNum) {
        mTotalNum = totalNum;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setPwd(String pwd) {
        mPwd = pwd;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRemark(String remark) {
        mRemark = remark;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setDiscussionList(List<Discussion> discussionList) {
        mReceivers.clear();
        for (Discussion discussion : discussionList) {
            Receiver receiver = new Receiver();
            receiver.mId = discussion.mDiscussionId;
            receiver.mDomainId = discussion.mDomainId;
            receiver.mName = discussion.mName;
            receiver.mOrgId = discussion.mOrgId;
            receiver.mAvatar = discussion.mAvatar;
            mReceivers.add(receiver);
        }
        return this;
    }

    public String findReceiverName(String id) {
        Receiver receiver = findReceiver(id);
        return null == receiver ? null : receiver.mName;
    }

    public String findReceiverOrgId(String id) {
        Receiver receiver = findReceiver(id);
        return null == receiver ? null : receiver.mOrgId;
    }

    public String findReceiverAvatar(String id) {
        Receiver receiver = findReceiver(id);
        return null == receiver ? null : receiver.mAvatar;
    }

    private Receiver findReceiver(String id) {
        for (Receiver receiver : mReceivers) {
            if (null != receiver.mId && receiver.mId.equals(id)) {
                return receiver;
            }
        }
        return null;
    }
}
