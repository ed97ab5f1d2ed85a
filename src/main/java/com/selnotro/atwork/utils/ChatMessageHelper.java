package com.selnotro.atwork.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * What a message means for the logged-in user: whom the conversation is with (its session), whether they
 * sent it; read acknowledgements as receipts; the notification of a new message.
 */
public class ChatMessageHelper {

    private static final String CHANNEL_ID = "messages";

    public static boolean isSender(ChatPostMessage message) {
        return ChatSendType.SENDER == message.chatSendType || User.isYou(BaseApplicationLike.baseContext, message.from);
    }

    /**
     * The other side of the message's conversation, which is its session: the discussion or bing it went to,
     * else the user it went to when the logged-in user sent it, else its sender.
     */
    public static UserHandleBasic getChatUser(PostTypeMessage message) {
        if (ParticipantType.Discussion == message.mToType || ParticipantType.Bing == message.mToType
                || User.isYou(BaseApplicationLike.baseContext, message.from)) {
            return new UserHandleBasic(message.to, message.mToDomain);
        }
        return new UserHandleBasic(message.from, message.mFromDomain);
    }

    /** The id of the message's session. */
    public static String getSessionIdentifier(PostTypeMessage message) {
        return getChatUser(message).mUserId;
    }

    /** Drops empty and repeated ids of the acknowledgement. */
    public static void makeAckIdsCompatibleSync(AckPostMessage ackPostMessage) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (String id : ackPostMessage.ackIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id.trim());
            }
        }
        ackPostMessage.ackIds = new ArrayList<>(ids);
    }

    /** A read acknowledgement as receipts: each message read by the acknowledgement's sender, at its time. */
    public static List<ReceiptMessage> toReceiptMessage(AckPostMessage ackPostMessage) {
        List<ReceiptMessage> receipts = new ArrayList<>();
        if (AckPostMessage.AckType.READ != ackPostMessage.type) {
            return receipts;
        }
        String sessionId = getSessionIdentifier(ackPostMessage);
        for (String id : ackPostMessage.ackIds) {
            ReceiptMessage receipt = new ReceiptMessage();
            receipt.msgId = id;
            receipt.receiveFrom = ackPostMessage.from;
            receipt.timestamp = ackPostMessage.deliveryTime;
            receipt.sessionIdentifier = sessionId;
            receipts.add(receipt);
        }
        return receipts;
    }

    /** 1024 -> "1.00KB"; under 1KB in bytes. */
    public static String getMBOrKBString(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / 1024f / 1024f);
        }
        if (size >= 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024f);
        }
        return size + "B";
    }

    /** A notification for a message someone else sent, when its kind wants one. */
    public static void notifyMessageReceived(ChatPostMessage message) {
        if (!message.needNotify() || isSender(message)) {
            return;
        }
        Context context = BaseApplicationLike.baseContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == manager) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = ParticipantType.Discussion == message.mToType && !TextUtils.isEmpty(message.mDisplayName) ? message.mDisplayName : message.mMyName;
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? message.from : title)
                .setContentText(message.getSessionShowTitle())
                .setAutoCancel(true);
        manager.notify(getSessionIdentifier(message).hashCode(), builder.build());
    }
}
