/*
 * Models a chat message that carries a red envelope, its transaction id, rule and remark, and
 * converts it to and from the map form used for chat bodies. getChatBody writes the envelope
 * fields under three string keys, and getRedEnvelopeChatMessageFromJson reads the same keys back
 * from a nested "body" map. The Builder fills an outgoing message from the sender's side. The
 * grabbed amount, snapped-up flag and expired flag are local state changed only through the update
 * methods. They are not part of the body map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * chat message for red envelope
 */
public class RedEnvelopeChatMessage extends ChatPostMessage implements IRedEnvelopeDetailInterface {

    /**
     * Written to the body under the transaction_id key and returned by getTransactionId.
     */
    @Expose
    public String mTransactionId;

    @Expose
    public String mRemark;

    @Expose
    public RedEnvelopeRule mRedEnvelopeRule;

    /**
     * A value of -1 means no amount has been recorded. Only updateGrabbedMoney replaces it.
     */
    @Expose
    public long mGrabbedMoney = -1;

    /**
     * Set to true by updateSnappedUpStatus, or by updateGrabbedMoney when isFromUserChat() holds.
     * No code here sets it back to false.
     */
    @Expose
    public boolean mSnappedUp;

    @Expose
    public boolean mRedEnvelopeExpired;

    /**
     * Each instance gets the current time and a new random UUID as delivery id, including
     * instances created while parsing.
     */
    public RedEnvelopeChatMessage() {
        deliveryTime = TimeUtil.getCurrentTimeInMillis();

        deliveryId = UUID.randomUUID().toString();
    }

    @Override
    public String getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String getSenderId() {
        return from;
    }

    @Override
    public String getSenderDomainId() {
        return mFromDomain;
    }

    @Override
    public String getReceiverId() {
        return to;
    }

    /**
     * The context argument is not read. The method returns the stored amount, or -1 if
     * updateGrabbedMoney has not run.
     */
    @Override
    public long getGrabbedMoney(Context context) {
        return mGrabbedMoney;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public RedEnvelopeRule getRedEnvelopeRule() {
        return mRedEnvelopeRule;
    }

    /**
     * The amount is always stored, but the snapped-up flag changes only when isFromUserChat() is
     * true. In other chats the flag keeps its previous value.
     */
    public void updateGrabbedMoney(long grabbedMoney) {
        this.mGrabbedMoney = grabbedMoney;

        if (isFromUserChat()) {
            mSnappedUp = true;
        }
    }

    public void updateSnappedUpStatus() {
        mSnappedUp = true;
    }


    public void updateRedEnvelopeExpiredStatus() {
        mRedEnvelopeExpired = true;
    }



    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP;
    }

    @Override
    public String getSessionShowTitle() {
        // The session title is a fixed bracketed prefix followed by the remark.
        return "[红包]" + mRemark;
    }

    @Override
    public String getSearchAbleString() {
        // No text is offered for search.
        return null;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The three envelope entries go in first, then setBasicChatBody adds the shared chat fields to
     * the same map. The rule is written with toString and read back with valueOf when parsing, so
     * both must use the same text for a round trip.
     */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> map = new HashMap<>();

        map.put(TRANSACTION_ID, mTransactionId);
        map.put(ENVELOP_TYPE, mRedEnvelopeRule.toString());
        map.put(ENVELOP_REMARK, mRemark);

        setBasicChatBody(map);

        return map;
    }


    /**
     * These keys are shared by getChatBody and getRedEnvelopeChatMessageFromJson. Renaming one
     * would stop stored bodies from being read.
     */
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String ENVELOP_TYPE = "envelop_type";
    private static final String ENVELOP_REMARK = "envelop_remark";


    /**
     * Post-level values come from the top map. Chat-level values and the envelope fields come from
     * the nested "body" map. The grabbed amount and status flags are not read, so a parsed message
     * starts with -1 and both flags false.
     */
    public static RedEnvelopeChatMessage getRedEnvelopeChatMessageFromJson(Map<String, Object> map) throws JSONException {
        RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();
        redEnvelopeChatMessage.initPostTypeMessageValue(map);

        Map<String, Object> redEnvelopMap = ((Map) map.get("body"));
        redEnvelopeChatMessage.initChatTypeMessageValue(redEnvelopMap);
        redEnvelopeChatMessage.mTransactionId = getString(redEnvelopMap, TRANSACTION_ID);
        redEnvelopeChatMessage.mRedEnvelopeRule = RedEnvelopeRule.valueOf(getString(redEnvelopMap, ENVELOP_TYPE));
        redEnvelopeChatMessage.mRemark = getString(redEnvelopMap, ENVELOP_REMARK);

        return redEnvelopeChatMessage;
    }

    /**
     * Collects recipient, display and envelope settings through chained setters. build copies them
     * into a new outgoing message.
     */
    public static class Builder {

        public String mTransactionId;
        public RedEnvelopeRule mRedEnvelopeRule;
        public String mRemark;
        public String mTo;
        public String mDisplayName;
        public String mDisplayAvatar;
        public String mOrgId;
        public ParticipantType mToType;
        public Context mContext;
        public String mToDomainId;

        public Builder setContext(Context context){
            this.mContext = context;
            return this;
        }


        public Builder setTo(String to) {
            this.mTo = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            this.mToDomainId = toDomainId;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.mDisplayName = displayName;
            return this;
        }

        public Builder setDisplayAvatar(String displayAvatar) {
            this.mDisplayAvatar = displayAvatar;
            return this;
        }

        public Builder setOrgId(String orgId) {
            this.mOrgId = orgId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            this.mToType = toType;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.mTransactionId = transactionId;
            return this;
        }


        public Builder setRemark(String remark) {
            this.mRemark = remark;
            return this;
        }

        public Builder setRedEnvelopeRule(RedEnvelopeRule rule) {
            this.mRedEnvelopeRule = rule;
            return this;
        }


        /**
         * Sender info is filled from the context first, then the collected fields are copied in.
         * The sender type is always User. The message is marked as sent by this side, already
         * read, and in Sending status.
         */
        public RedEnvelopeChatMessage build() {
            RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();
            redEnvelopeChatMessage.buildSenderInfo(mContext);

            redEnvelopeChatMessage.to = mTo;
            redEnvelopeChatMessage.mToDomain = mToDomainId;
            redEnvelopeChatMessage.mDisplayName = mDisplayName;
            redEnvelopeChatMessage.mDisplayAvatar = mDisplayAvatar;


            redEnvelopeChatMessage.mOrgId = mOrgId;
            redEnvelopeChatMessage.mToType = mToType;
            redEnvelopeChatMessage.mFromType = ParticipantType.User;

            redEnvelopeChatMessage.mBodyType = BodyType.RedEnvelop;

            redEnvelopeChatMessage.read = ReadStatus.AbsolutelyRead;
            redEnvelopeChatMessage.chatSendType = ChatSendType.SENDER;
            redEnvelopeChatMessage.chatStatus = ChatStatus.Sending;


            // 红包内容
            redEnvelopeChatMessage.mTransactionId = mTransactionId;
            redEnvelopeChatMessage.mRemark = mRemark;
            redEnvelopeChatMessage.mRedEnvelopeRule = mRedEnvelopeRule;

            return redEnvelopeChatMessage;
        }

    }




}
