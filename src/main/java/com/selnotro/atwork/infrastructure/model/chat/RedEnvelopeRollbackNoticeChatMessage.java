package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class RedEnvelopeRollbackNoticeChatMessage extends ChatPostMessage{

    @Expose
    public String mTransactionUserId;

    @Expose
    public String mTransactionDomainId;

    @Expose
    public String mTransactionRemark;

    @Expose
    public ParticipantType mConversationType;

    @Expose
    public String mConversationId;

    @Expose
    public String mConversationName;

    @Expose
    public long mTransactionAmount;

    /**
     * 红包id
     */
    @Expose
    public String mRedEnvelopeId;


    /**
     * Produces a record already marked sent, with chatSendType fixed to RECEIVER no matter who the
     * current user is.
     */
    public static RedEnvelopeRollbackNoticeChatMessage newMessage(Context context, RedEnvelopeRollbackNotifyMessage notifyMessage) {
        RedEnvelopeRollbackNoticeChatMessage message = new RedEnvelopeRollbackNoticeChatMessage();

        message.deliveryId = notifyMessage.deliveryId;
        message.deliveryTime = notifyMessage.deliveryTime;

        message.mRedEnvelopeId = notifyMessage.mRedEnvelopeId;

        message.mTransactionAmount = notifyMessage.mTransactionAmount;
        message.mTransactionRemark = notifyMessage.mTransactionRemark;
        message.mConversationType = notifyMessage.mConversationType;
        message.mConversationId = notifyMessage.mConversationId;
        message.mConversationName = notifyMessage.mConversationName;
        message.mTransactionDomainId = notifyMessage.mTransactionDomainId;
        message.mTransactionUserId = notifyMessage.mTransactionUserId;

        // Both ends use the same literal id, and the to-domain and to-type mirror the from-domain
        // and from-type, so the record's routing never names the transaction user.
        message.to = "real_workplus_system";
        message.mToDomain = notifyMessage.mFromDomain;
        message.mToType = notifyMessage.mFromType;

        message.from = "real_workplus_system";
        message.mFromDomain = notifyMessage.mFromDomain;
        message.mFromType = notifyMessage.mFromType;

        message.chatSendType = ChatSendType.RECEIVER;

        message.mBodyType = BodyType.RedEnvelopRollbackNotice;
        // Read status is carried over, so a rollback that arrives unread stays unread here, while
        // needCount returns true.
        message.read = notifyMessage.read;
        message.chatStatus = ChatStatus.Sended;


        return message;
    }


    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_ROLLBACK;
    }

    @Override
    public String getSessionShowTitle() {
        // The remark copied from the notification serves as the title; it is null if the
        // notification's remark was null.
        return mTransactionRemark;
    }

    @Override
    public String getSearchAbleString() {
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
    public Map<String, Object> getChatBody() {
        return null;
    }


}
