package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.WalletNotifyMessage;

import java.util.Map;

/**
 * Turns a message's wire map (or its JSON text) into the message of its kind: by the top-level "type"
 * (CHAT, ACK, NOTIFY, EVENT), then by the chat's "body_type" or the notice's body "operation". Also names
 * the class each body type is kept locally as.
 */
public class MessageCovertUtil {

    /** The message, or null when the text is no message or of a kind this app does not read. */
    public static PostTypeMessage covertJsonToMessage(String json) {
        try {
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            return null == map ? null : covertJsonMapToMessage(map);
        } catch (RuntimeException e) {
            LogUtil.e("MessageCovertUtil", "not a message: " + e);
            return null;
        }
    }

    public static PostTypeMessage covertJsonMapToMessage(Map<String, Object> map) {
        String type = ChatPostMessage.getString(map, PostTypeMessage.TYPE);
        try {
            if (PostTypeMessage.TYPE_ACK.equalsIgnoreCase(type)) {
                return AckPostMessage.getAckPostMessageFromJson(map);
            }
            if (PostTypeMessage.TYPE_NOTIFY.equalsIgnoreCase(type)) {
                return covertNotifyMessage(map);
            }
            if (PostTypeMessage.TYPE_EVENT.equalsIgnoreCase(type)) {
                return BingUndoEventMessage.isBingUndoEvent(map) ? BingUndoEventMessage.getBingUndoEventMessageFromJson(map) : null;
            }
            return covertChatMessage(map);
        } catch (Exception e) {
            LogUtil.e("MessageCovertUtil", "unreadable message " + ChatPostMessage.getString(map, PostTypeMessage.ID) + ": " + e);
            return null;
        }
    }

    private static ChatPostMessage covertChatMessage(Map<String, Object> map) throws Exception {
        switch (BodyType.toBodyType(ChatPostMessage.getString(map, ChatPostMessage.BODY_TYPE))) {
            case Text:
                return TextChatMessage.getTextChatMessageFromJson(map);
            case Image:
                return ImageChatMessage.getImageChatMessageFromJson(map);
            case Voice:
                return VoiceChatMessage.getVoiceChatMessageFromJson(map);
            case File:
                return FileTransferChatMessage.getFileTransferChatMessageFromJson(map);
            case Video:
                return MicroVideoChatMessage.getMicroVideoChatMessageFromJson(map);
            case Sticker:
                return StickerChatMessage.getStickerChatMessageFromJson(map);
            case Share:
                return ShareChatMessage.getShareChatMessageFromJson(map);
            case Doc:
                return DocChatMessage.getDocChatMessageFromJson(map);
            case Multipart:
                return MultipartChatMessage.getMultipartChatMessageFromJson(map);
            case BingText:
                return BingTextMessage.getBingPostMessageFromJson(map);
            case BingVoice:
                return BingVoiceMessage.getBingPostMessageFromJson(map);
            case BingConfirm:
                return BingConfirmChatMessage.getBingConfirmChatMessageFromJson(map);
            case RedEnvelop:
                return RedEnvelopeChatMessage.getRedEnvelopeChatMessageFromJson(map);
            default:
                return UnknownChatMessage.getUnknownChatMessageFromJson(map);
        }
    }

    private static NotifyPostMessage covertNotifyMessage(Map<String, Object> map) {
        Map<String, Object> body = (Map<String, Object>) map.get(PostTypeMessage.BODY);
        switch (WalletNotifyMessage.Operation.fromStringValue(ChatPostMessage.getString(body, NotifyPostMessage.OPERATION))) {
            case RED_ENVELOPE:
                return RedEnvelopeHandleNotifyMessage.getRedEnvelopeHandleNotifyMessageFromJson(map);
            case RED_ENVELOPE_ROLLBACK:
                return RedEnvelopeRollbackNotifyMessage.getRedEnvelopeRollbackNotifyMessageFromJson(map);
            default:
                return null;
        }
    }

    /** The class a chat message of this body type is kept locally as. */
    public static Class<? extends ChatPostMessage> getChatMessageClass(BodyType bodyType) {
        switch (null == bodyType ? BodyType.Unknown : bodyType) {
            case Text:
                return TextChatMessage.class;
            case Image:
                return ImageChatMessage.class;
            case Voice:
                return VoiceChatMessage.class;
            case File:
                return FileTransferChatMessage.class;
            case Video:
                return MicroVideoChatMessage.class;
            case Sticker:
                return StickerChatMessage.class;
            case Share:
                return ShareChatMessage.class;
            case Doc:
                return DocChatMessage.class;
            case Multipart:
                return MultipartChatMessage.class;
            case BingText:
                return BingTextMessage.class;
            case BingVoice:
                return BingVoiceMessage.class;
            case BingConfirm:
                return BingConfirmChatMessage.class;
            case RedEnvelop:
                return RedEnvelopeChatMessage.class;
            case RedEnvelopGrabNotice:
                return RedEnvelopeGrabNoticeChatMessage.class;
            case RedEnvelopRollbackNotice:
                return RedEnvelopeRollbackNoticeChatMessage.class;
            default:
                return UnknownChatMessage.class;
        }
    }

    /** Fills in what a received message says about the logged-in user: sent by them or not, read. */
    public static void wrap(Context context, ChatPostMessage message) {
        if (User.isYou(context, message.from)) {
            message.chatSendType = ChatSendType.SENDER;
            message.read = ReadStatus.AbsolutelyRead;
        } else {
            message.chatSendType = ChatSendType.RECEIVER;
        }
    }
}
