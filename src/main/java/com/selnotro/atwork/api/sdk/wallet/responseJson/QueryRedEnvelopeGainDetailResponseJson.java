package com.selnotro.atwork.api.sdk.wallet.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.util.ArrayList;
import java.util.List;

/** A red envelope as the backend keeps it: who gave it to whom, its total and shares, and who grabbed how much. */
public class QueryRedEnvelopeGainDetailResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result implements IRedEnvelopeDetailInterface {

        @SerializedName("transaction_id")
        public String mTransactionId;

        @SerializedName("sender_id")
        public String mSenderId;

        @SerializedName("sender_domain")
        public String mSenderDomainId;

        @SerializedName("to")
        public String mReceiverId;

        @SerializedName("to_type")
        public String mReceiverType;

        @SerializedName("remark")
        public String mRemark;

        @SerializedName("rule")
        public RedEnvelopeRule mRedEnvelopeRule;

        /** How many shares. */
        @SerializedName("total_num")
        public int mCount;

        /** The total, in hundredths. */
        @SerializedName("total_money")
        public long mAmount;

        @SerializedName("expired")
        public boolean mExpired;

        @SerializedName("grabs")
        public List<RedEnvelopeGrabbedInfo> mGrabbedInfoList = new ArrayList<>();

        public boolean isExpired() {
            return mExpired;
        }

        /** The logged-in user's grab, or null. */
        public RedEnvelopeGrabbedInfo findMyGrabbedInfo(Context context) {
            for (RedEnvelopeGrabbedInfo info : mGrabbedInfoList) {
                if (User.isYou(context, info.mUserId)) {
                    return info;
                }
            }
            return null;
        }

        @Override
        public String getTransactionId() {
            return mTransactionId;
        }

        @Override
        public String getSenderId() {
            return mSenderId;
        }

        @Override
        public String getSenderDomainId() {
            return mSenderDomainId;
        }

        @Override
        public String getReceiverId() {
            return mReceiverId;
        }

        @Override
        public long getGrabbedMoney(Context context) {
            RedEnvelopeGrabbedInfo mine = findMyGrabbedInfo(context);
            return null == mine ? -1 : mine.mAmount;
        }

        @Override
        public String getRemark() {
            return mRemark;
        }

        @Override
        public RedEnvelopeRule getRedEnvelopeRule() {
            return mRedEnvelopeRule;
        }

        @Override
        public boolean isFromDiscussionChat() {
            return ParticipantType.Discussion == ParticipantType.toParticipantType(mReceiverType);
        }
    }
}
