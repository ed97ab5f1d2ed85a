/*
 * Turns incoming red envelope grab and rollback notifications into chat notice messages and passes
 * them to the session data store. A grab notice first gets a session title naming who grabbed
 * whose envelope. Names come from synchronous readable-name lookups, and the localized "you" or
 * "self" strings replace them when a party is the current user. When a notice came from online,
 * both paths also fire a message-received notification and a session refresh after storing it.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class WalletNoticeService {

    /**
     * The session title is set before the message is stored, so the stored message already carries
     * the notice text. With isCameFromOnline false, the message is only stored and no notification
     * or refresh is fired.
     */
    public static void receiveRedEnvelopeGrabNotify(Context context, RedEnvelopeHandleNotifyMessage redEnvelopeHandleNotifyMessage, boolean isCameFromOnline) {
        RedEnvelopeGrabNoticeChatMessage grabNoticeChatMessage = RedEnvelopeGrabNoticeChatMessage.newMessage(context, redEnvelopeHandleNotifyMessage);

        String content = getNoticeContent(context, grabNoticeChatMessage);
        grabNoticeChatMessage.setSessionShowTitle(content);

        ChatSessionDataWrap.getInstance().asyncReceiveMessage(grabNoticeChatMessage, isCameFromOnline);

        if (isCameFromOnline) {
            ChatMessageHelper.notifyMessageReceived(grabNoticeChatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }

    /**
     * Unlike the grab path, no session title is computed here; the rollback message is stored as
     * newMessage built it.
     */
    public static void receiveRedEnvelopeRollbackNotify(Context context, RedEnvelopeRollbackNotifyMessage redEnvelopeRollbackNotifyMessage, boolean isCameFromOnline) {
        RedEnvelopeRollbackNoticeChatMessage redEnvelopeRollbackNoticeChatMessage = RedEnvelopeRollbackNoticeChatMessage.newMessage(context, redEnvelopeRollbackNotifyMessage);

        ChatSessionDataWrap.getInstance().asyncReceiveMessage(redEnvelopeRollbackNoticeChatMessage, isCameFromOnline);

        if (isCameFromOnline) {
            ChatMessageHelper.notifyMessageReceived(redEnvelopeRollbackNoticeChatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }


    /**
     * Builds the tip from two roles: the operator (mOperatorId, who grabbed) and the owner (from,
     * whose envelope it is). There are four cases. If the current user is both, the result is
     * "you" grabbed "self". If only the owner is the current user, the result is the operator's
     * name and "you". If only the operator is, it is "you" and the owner's name. Otherwise both
     * names are looked up.
     */
    private static String getNoticeContent(Context context, RedEnvelopeGrabNoticeChatMessage grabNoticeChatMessage) {
        String operatorName;
        String ownerName;

        if (User.isYou(context, grabNoticeChatMessage.from)) {
            if (User.isYou(context, grabNoticeChatMessage.mOperatorId)) {
                operatorName = context.getString(R.string.you);
                ownerName = context.getString(R.string.self);
            } else {
                // The lookup uses the operator's own domain and the message's discussion id, not
                // the owner's.
                SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(grabNoticeChatMessage.mOperatorId)
                        .setDomainId(grabNoticeChatMessage.mOperatorDomain)
                        .setDiscussionId(grabNoticeChatMessage.getDiscussionId());

                operatorName = ContactShowNameHelper.getReadableNameSync(setReadableNameParams);
                ownerName = context.getString(R.string.you);
            }

        } else if (User.isYou(context, grabNoticeChatMessage.mOperatorId)){
            // The owner is resolved with the sender id and sender domain, which are paired as
            // mFromDomain.
            SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(grabNoticeChatMessage.from)
                    .setDomainId(grabNoticeChatMessage.mFromDomain)
                    .setDiscussionId(grabNoticeChatMessage.getDiscussionId());

            operatorName = context.getString(R.string.you);
            ownerName = ContactShowNameHelper.getReadableNameSync(setReadableNameParams);

        } else {
            SetReadableNameParams operatorSetReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(grabNoticeChatMessage.mOperatorId)
                    .setDomainId(grabNoticeChatMessage.mOperatorDomain)
                    .setDiscussionId(grabNoticeChatMessage.getDiscussionId());


            SetReadableNameParams ownerSetReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(grabNoticeChatMessage.from)
                    .setDomainId(grabNoticeChatMessage.mFromDomain)
                    .setDiscussionId(grabNoticeChatMessage.getDiscussionId());

            operatorName = ContactShowNameHelper.getReadableNameSync(operatorSetReadableNameParams);
            ownerName = ContactShowNameHelper.getReadableNameSync(ownerSetReadableNameParams);

        }

        // The format arguments are the operator first and the owner second, matching how each
        // branch fills the two names.
        String content = context.getString(R.string.red_envelope_had_been_grabbed_chat_tip, operatorName, ownerName);
        return content;
    }


}
