/*
 * Builds a local chat record from an incoming red-envelope grab notification so it can be stored
 * in a conversation. The static factory copies the delivery id and time, the operator, the
 * envelope id and the conversation target from the notification. It then picks the sender or
 * receiver side by checking whether the transaction user is the current user. The session title is
 * not taken from the notification, so callers attach it afterwards through the chainable setter.
 * The overrides mark the record as not notifying, not counted, not searchable and without a chat
 * body.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class RedEnvelopeGrabNoticeChatMessage extends ChatPostMessage{

    @Expose
    public boolean mIsLastEnvelop;

    @Expose
    public String mOperatorId;

    @Expose
    public String mOperatorDomain;

    /**
     * 红包id
     */
    @Expose
    public String mRedEnvelopeId;

    @Expose
    public String mSessionShowTitle;

    /**
     * The result is already marked absolutely read and sent, so it never appears unread or
     * pending; mSessionShowTitle stays null until setSessionShowTitle is called.
     */
    public static RedEnvelopeGrabNoticeChatMessage newMessage(Context context, RedEnvelopeHandleNotifyMessage notifyMessage) {
        RedEnvelopeGrabNoticeChatMessage message = new RedEnvelopeGrabNoticeChatMessage();

        message.deliveryId = notifyMessage.deliveryId;
        message.deliveryTime = notifyMessage.deliveryTime;

        message.mIsLastEnvelop = notifyMessage.mIsLastEnvelop;

        message.mOperatorId = notifyMessage.mOperatorId;
        message.mOperatorDomain = notifyMessage.mOperatorDomain;
        message.mRedEnvelopeId = notifyMessage.mRedEnvelopeId;

        // The conversation becomes the recipient and the transaction user becomes the sender, and
        // both domain fields take mTransactionDomainId.
        message.to = notifyMessage.mConversationId;
        message.mToDomain = notifyMessage.mTransactionDomainId;
        message.mToType = notifyMessage.mConversationType;

        message.from = notifyMessage.mTransactionUserId;
        message.mFromDomain = notifyMessage.mTransactionDomainId;
        message.mFromType = notifyMessage.mFromType;

        // Example: a transaction user id equal to the logged-in user gives SENDER, and any other
        // id gives RECEIVER.
        if(User.isYou(context, message.from)) {
            message.chatSendType = ChatSendType.SENDER;
        } else {
            message.chatSendType = ChatSendType.RECEIVER;
        }

        message.mBodyType = BodyType.RedEnvelopGrabNotice;
        message.read = ReadStatus.AbsolutelyRead;
        message.chatStatus = ChatStatus.Sended;

        return message;
    }

    /**
     * Returns this so it can be chained, as in newMessage(context,
     * notify).setSessionShowTitle(title).
     */
    public RedEnvelopeGrabNoticeChatMessage setSessionShowTitle(String sessionShowTitle) {
        mSessionShowTitle = sessionShowTitle;
        return this;
    }


    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_GRABBED;
    }

    @Override
    public String getSessionShowTitle() {
        return mSessionShowTitle;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public boolean needCount() {
        return false;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return null;
    }
}
