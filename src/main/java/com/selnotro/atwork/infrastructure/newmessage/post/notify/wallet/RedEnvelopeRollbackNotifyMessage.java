/*
 * Builds a red envelope rollback notice from a parsed message map: the factory creates an instance
 * and calls pareInfo, which runs the parent's wallet parsing and then reads the amount and remark
 * from the nested "body" map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeRollbackNotifyMessage extends WalletNotifyMessage {

    private static final String TRANSACTION_AMOUNT = "transaction_amount";

    private static final String TRANSACTION_REMARK = "transaction_remark";

    public long mTransactionAmount;

    public String mTransactionRemark;

    /**
     * pareInfo is protected, so this factory is how callers outside the class hierarchy get a
     * parsed instance.
     */
    public static RedEnvelopeRollbackNotifyMessage getRedEnvelopeRollbackNotifyMessageFromJson(Map<String, Object> jMsg) {
        RedEnvelopeRollbackNotifyMessage redEnvelopeRollbackNotifyMessage = new RedEnvelopeRollbackNotifyMessage();
        redEnvelopeRollbackNotifyMessage.pareInfo(jMsg);

        return redEnvelopeRollbackNotifyMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> jMsg) {
        super.pareInfo(jMsg);
        Map<String, Object> body = (Map<String, Object>) jMsg.get("body");
        mTransactionAmount = ChatPostMessage.getLong(body, TRANSACTION_AMOUNT);
        mTransactionRemark = ChatPostMessage.getString(body, TRANSACTION_REMARK);
    }



}
