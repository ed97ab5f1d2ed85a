package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The reply a member's confirmation of a bing shows as (body type Bing_Confirm, to: the bing): who
 * confirmed, and when.
 */
public class BingConfirmChatMessage extends ChatPostMessage {

    public static BingConfirmChatMessage getBingConfirmChatMessageFromJson(Map<String, Object> jsonMap) {
        BingConfirmChatMessage message = new BingConfirmChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Object body = jsonMap.get(BODY);
        if (body instanceof Map) {
            message.initChatTypeMessageValue((Map<String, Object>) body);
        }
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_CONFIRM;
    }

    @Override
    public String getSessionShowTitle() {
        return "";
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
        Map<String, Object> body = new HashMap<>();
        setBasicChatBody(body);
        return body;
    }
}
