/*
 * Builds a text bing message from a parsed JSON map and adds the text content to the shared bing
 * fields. The message is notified, counted, and searchable by its content.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class BingTextMessage extends BingPostMessage {

    public static final String CONTENT = "content";

    @Expose
    public String mContent;


    /**
     * Runs initBasicInfo after the generic initializers so that the deliveryId they leave is what
     * it saves as mOriginalMessageId.
     */
    public static BingTextMessage getBingPostMessageFromJson(Map<String, Object> jsonMap) {
        BingTextMessage bingTextMessage = new BingTextMessage();
        bingTextMessage.initPostTypeMessageValue(jsonMap);

        Map<String, Object> body = (Map<String, Object>) jsonMap.get("body");
        bingTextMessage.initChatTypeMessageValue(body);
        bingTextMessage.initBasicInfo(bingTextMessage, body);
        bingTextMessage.mContent = (String) body.get(CONTENT);
        return bingTextMessage;
    }


    @Override
    public ChatType getChatType() {
        return ChatType.BING_TEXT;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }


    @Override
    public String getSessionShowTitle() {
        return super.getSessionShowTitle();
    }

    /**
     * Search matches against the raw text content, which is null when the body has no "content".
     */
    @Override
    public String getSearchAbleString() {
        return this.mContent;
    }


}
