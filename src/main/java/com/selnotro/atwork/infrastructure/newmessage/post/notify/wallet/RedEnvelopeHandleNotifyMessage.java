/*
 * Builds a notice about a red envelope being handled from an already parsed message map. The
 * static factory creates an instance and runs pareInfo, which first lets the parent fill the
 * shared wallet fields and then reads the envelope fields from the nested "body" map.
 * isRedEnvelopeGrab then combines the parent's operation with the parsed envelope operation.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeHandleNotifyMessage extends WalletNotifyMessage {

    public static String ENVELOP_OPS = "envelop_ops";

    public static String LAST_ENVELOP = "last_envelop";

    public static String ENVELOP_OPERATOR_ID = "envelop_operator_id";

    public static String ENVELOP_OPERATOR_DOMAIN = "envelop_operator_domain";
    //领取 or 取回
    public EnvelopOps mEnvelopOps;

    //是否最后一个
    public boolean mIsLastEnvelop;
    //操作者id 或 取回者id
    public String mOperatorId;

    //操作者domain
    public String mOperatorDomain;


    public static RedEnvelopeHandleNotifyMessage getRedEnvelopeHandleNotifyMessageFromJson(Map<String, Object> jMsg) {
        RedEnvelopeHandleNotifyMessage redEnvelopeHandleNotifyMessage = new RedEnvelopeHandleNotifyMessage();
        redEnvelopeHandleNotifyMessage.pareInfo(jMsg);

        return redEnvelopeHandleNotifyMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> jMsg) {
        // The parent runs first and the assignments below follow it, so these fields end with the
        // values read from body.
        super.pareInfo(jMsg);
        Map<String, Object> body = (Map<String, Object>) jMsg.get("body");

        mIsLastEnvelop = ChatPostMessage.getBoolean(body, LAST_ENVELOP);
        mOperatorId = ChatPostMessage.getString(body, ENVELOP_OPERATOR_ID);
        mOperatorDomain = ChatPostMessage.getString(body, ENVELOP_OPERATOR_DOMAIN);
        mEnvelopOps = EnvelopOps.fromStringValue(ChatPostMessage.getString(body, ENVELOP_OPS));
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);

    }

    /**
     * True only when the parent's operation is RED_ENVELOPE and the body's ops parsed as GRAB.
     */
    public boolean isRedEnvelopeGrab() {
        return Operation.RED_ENVELOPE == mOperation && EnvelopOps.GRAB == mEnvelopOps;
    }

    public enum EnvelopOps {
        GRAB, UNKNOWN;

        /**
         * Matching ignores case, so "grab" or "Grab" yields GRAB, while null or any other text,
         * such as "return", yields UNKNOWN; the result is never null.
         */
        public static EnvelopOps fromStringValue(String stringValue) {

            //目前只有 grab
            if (GRAB.name().equalsIgnoreCase(stringValue)) {
                return GRAB;
            }
            return UNKNOWN;

        }

    }
}
