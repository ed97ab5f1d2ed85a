package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message of a kind this app does not know: kept with its body as it came.
 */
public class UnknownChatMessage extends ChatPostMessage {

    @Expose
    public Map<String, Object> mBody = new HashMap<>();

    public UnknownChatMessage() {
        mBodyType = BodyType.Unknown;
    }

    public static UnknownChatMessage getUnknownChatMessageFromJson(Map<String, Object> jsonMap) {
        UnknownChatMessage message = new UnknownChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        if (null != body) {
            message.initChatTypeMessageValue(body);
            message.mBody = new HashMap<>(body);
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>(mBody);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public String getSessionShowTitle() {
        return "[未知消息]";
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
}
