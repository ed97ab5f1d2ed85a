package com.selnotro.atwork.modules.chat.service;

import android.content.Context;

import com.selnotro.atwork.api.sdk.message.MessageSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgLogDisplay;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.wallet.service.WalletNoticeService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.db.service.repository.ReceiptRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends chat messages to the backend and fetches the ones sent to the logged-in user (the sync), keeping
 * both in their sessions; sends and receives read receipts.
 */
public class ChatService {

    private static final Object sSyncLock = new Object();

    public static void sendMessageOnBackground(Session session, ChatPostMessage message) {
        AsyncTaskThreadPool.getInstance().execute(() -> sendMessageSync(session, message));
    }

    /**
     * Blocking: keeps the message in its session as Sending, sends it, and marks it sent when the backend
     * acknowledges it (Not_Send when not). Whether it was acknowledged.
     */
    public static boolean sendMessageSync(Session session, ChatPostMessage message) {
        Context context = BaseApplicationLike.baseContext;
        message.chatStatus = ChatStatus.Sending;
        message.mRetries++;
        keep(session, message);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
        long sendTime = System.currentTimeMillis();
        HttpResult result = MessageSyncNetService.sendMessage(context, message);
        if (!result.isRequestSuccess()) {
            LogUtil.e("ChatService", "send failed: " + result.statusCode + " " + result.error);
            message.chatStatus = ChatStatus.Not_Send;
            keep(session, message);
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            return false;
        }
        try {
            message.deliveryTime = new JSONObject(NetWorkHttpResultHelper.getResultText(result.result)).optLong(PostTypeMessage.DELIVERY_TIME, message.deliveryTime);
        } catch (Exception e) {
            LogUtil.e("ChatService", "no delivery time in the acknowledgement");
        }
        // how long the acknowledgement took: the developer screen's IM speed
        LogCommonShareInfo.INSTANCE.addSentMsgLog(context, new SendMsgLogDisplay(message.deliveryId, sendTime, System.currentTimeMillis()));
        onMessageAcknowledged(session, message);
        return true;
    }

    /**
     * The backend acknowledged the message: it is sent. Other parts that follow their messages being sent
     * hook in here.
     */
    public static void onMessageAcknowledged(Session session, ChatPostMessage message) {
        message.chatStatus = ChatStatus.Sended;
        keep(session, message);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
        SessionRefreshHelper.notifyRefreshSession();
        if (message instanceof RedEnvelopeChatMessage) {
            WalletHelper.notifyRedEnvelopeMessageSuccessfully(new ArrayList<>(Collections.singletonList(message.deliveryId)));
        }
    }

    /** Into the message's session (that of the message's receiver, which is the session given). */
    private static void keep(Session session, ChatPostMessage message) {
        ChatSessionDataWrap.getInstance().receiveMessage(message, true);
    }

    public static void syncMessagesOnBackground(Context context) {
        AsyncTaskThreadPool.getInstance().execute(() -> syncMessages(context));
    }

    /**
     * Blocking: fetches, a page at a time, the messages sent to the logged-in user since the last sync and
     * keeps each in its session; acknowledgements become read receipts, notices go to their parts. Whether
     * every page came.
     */
    public static boolean syncMessages(Context context) {
        synchronized (sSyncLock) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            long since = PersonalShareInfo.getInstance().getLastMessageSyncTime(context, userId);
            boolean ok = true;
            while (true) {
                MessagesResult result = MessageSyncNetService.syncMessages(context, since, AtworkConfig.COUNT_SYNC_MESSAGE_BATCH);
                if (!result.mSuccess) {
                    ok = false;
                    break;
                }
                handleMessages(context, result.mPostTypeMessages, false);
                if (result.mLastDeliveryTime > since) {
                    since = result.mLastDeliveryTime;
                    PersonalShareInfo.getInstance().updateLastMessageSyncTime(context, userId, since);
                }
                if (result.mRealOfflineMsgSize < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH) {
                    break;
                }
            }
            SessionRefreshHelper.notifyRefreshSessionAndCount();
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            return ok;
        }
    }

    /**
     * Messages that came: chat messages into their sessions (a bing's replies to the bing part), acknowledgements
     * as receipts, notices to their parts.
     */
    public static void handleMessages(Context context, List<PostTypeMessage> messages, boolean isCameFromOnline) {
        List<AckPostMessage> acks = new ArrayList<>();
        BingManager.getInstance().receiveMessages(context, messages);
        for (PostTypeMessage message : messages) {
            if (message instanceof ChatPostMessage && !message.isBingReplyType()) {
                ChatPostMessage chatPostMessage = (ChatPostMessage) message;
                MessageCovertUtil.wrap(context, chatPostMessage);
                ChatSessionDataWrap.getInstance().receiveMessage(chatPostMessage, isCameFromOnline);
                if (isCameFromOnline) {
                    ChatMessageHelper.notifyMessageReceived(chatPostMessage);
                }
            } else if (message instanceof AckPostMessage) {
                acks.add((AckPostMessage) message);
            } else if (message instanceof NotifyPostMessage) {
                onNotifyMessageReceived(context, (NotifyPostMessage) message, isCameFromOnline);
            }
        }
        List<ReceiptMessage> receipts = new ArrayList<>();
        for (AckPostMessage ack : acks) {
            ChatMessageHelper.makeAckIdsCompatibleSync(ack);
            receipts.addAll(ChatMessageHelper.toReceiptMessage(ack));
        }
        if (!receipts.isEmpty()) {
            ReceiptRepository.getInstance().batchInsertReceipt(receipts);
        }
    }

    /** A notice came; the part it is about (the wallet's red envelope notices) takes it here. */
    public static void onNotifyMessageReceived(Context context, NotifyPostMessage message, boolean isCameFromOnline) {
        if (message instanceof RedEnvelopeHandleNotifyMessage && ((RedEnvelopeHandleNotifyMessage) message).isRedEnvelopeGrab()) {
            WalletNoticeService.receiveRedEnvelopeGrabNotify(context, (RedEnvelopeHandleNotifyMessage) message, isCameFromOnline);
        } else if (message instanceof RedEnvelopeRollbackNotifyMessage) {
            WalletNoticeService.receiveRedEnvelopeRollbackNotify(context, (RedEnvelopeRollbackNotifyMessage) message, isCameFromOnline);
        } else {
            LogUtil.e("ChatService", "notice " + message.deliveryId + " has no handler");
        }
    }

    /**
     * Marks the messages others sent in the session read and tells their senders (a READ acknowledgement),
     * on a background thread.
     */
    public static void sendReadReceipts(Context context, Session session, List<ChatPostMessage> messages) {
        List<String> ids = new ArrayList<>();
        for (ChatPostMessage message : messages) {
            if (!ChatMessageHelper.isSender(message) && ReadStatus.AbsolutelyRead != message.read) {
                message.read = ReadStatus.AbsolutelyRead;
                ids.add(message.deliveryId);
            }
        }
        ChatSessionDataWrap.getInstance().clearUnread(session.identifier);
        if (ids.isEmpty()) {
            return;
        }
        AckPostMessage ack = new AckPostMessage();
        ack.type = AckPostMessage.AckType.READ;
        ack.ackIds = ids;
        ack.deliveryId = java.util.UUID.randomUUID().toString();
        ack.deliveryTime = System.currentTimeMillis();
        ack.from = LoginUserInfo.getInstance().getLoginUserId(context);
        ack.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        ack.mFromType = ParticipantType.User;
        ack.to = session.identifier;
        ack.mToDomain = session.mDomainId;
        ack.mToType = session.isDiscussionType() ? ParticipantType.Discussion : ParticipantType.User;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            MessageRepository.getInstance().updateReadStatus(session.identifier, ids, ReadStatus.AbsolutelyRead);
            MessageSyncNetService.sendReceipts(context, ack);
        });
    }
}
