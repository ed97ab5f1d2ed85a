package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * A wallet notice about a red envelope: which one (transaction_id), whose (transaction user and domain) and in
 * which conversation it was given.
 */
public abstract class WalletNotifyMessage extends NotifyPostMessage {

    public static final String TRANSACTION_ID = "transaction_id";
    public static final String TRANSACTION_USER_ID = "transaction_user_id";
    public static final String TRANSACTION_DOMAIN_ID = "transaction_domain_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION_TYPE = "conversation_type";
    public static final String CONVERSATION_NAME = "conversation_name";

    public Operation mOperation;

    public String mRedEnvelopeId;

    public String mTransactionUserId;

    public String mTransactionDomainId;

    public String mConversationId;

    public ParticipantType mConversationType;

    public String mConversationName;

    @Override
    protected void pareInfo(Map<String, Object> jMsg) {
        super.pareInfo(jMsg);
        Map<String, Object> body = (Map<String, Object>) jMsg.get(BODY);
        mOperation = Operation.fromStringValue(ChatPostMessage.getString(body, OPERATION));
        mRedEnvelopeId = ChatPostMessage.getString(body, TRANSACTION_ID);
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);
        mTransactionDomainId = ChatPostMessage.getString(body, TRANSACTION_DOMAIN_ID);
        mConversationId = ChatPostMessage.getString(body, CONVERSATION_ID);
        mConversationType = ParticipantType.toParticipantType(ChatPostMessage.getString(body, CONVERSATION_TYPE));
        mConversationName = ChatPostMessage.getString(body, CONVERSATION_NAME);
    }

    public enum Operation {
        RED_ENVELOPE, RED_ENVELOPE_ROLLBACK, UNKNOWN;

        /** Case-insensitive; UNKNOWN for any other value. */
        public static Operation fromStringValue(String value) {
            for (Operation operation : values()) {
                if (operation.name().equalsIgnoreCase(value)) {
                    return operation;
                }
            }
            return UNKNOWN;
        }
    }
}
