/*
 * Builds a voice bing message from a parsed JSON map, reading its duration and media id as well as
 * the shared bing fields. It implements VoiceMedia through getMediaId and getKeyId.
 * getShowDuration formats the seconds for display, and the message offers no text for search.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class BingVoiceMessage extends BingPostMessage implements VoiceMedia {

    public static final String DURATION = "duration";

    @Expose
    public int mDuration;

    @Expose
    public String mMediaId;


    public static BingVoiceMessage getBingPostMessageFromJson(Map<String, Object> jsonMap) {
        BingVoiceMessage bingVoiceMessage = new BingVoiceMessage();
        bingVoiceMessage.initPostTypeMessageValue(jsonMap);

        Map<String, Object> body = (Map<String, Object>) jsonMap.get("body");
        if (body.containsKey(DURATION)) {
            // Gson parses untyped JSON numbers as Double, so the value is cast to Double and
            // truncated, e.g. 7.0 gives 7; without the key, mDuration stays 0.
            bingVoiceMessage.mDuration = ((Double) body.get(DURATION)).intValue();
        }
        bingVoiceMessage.mMediaId = (String) body.get("media_id");
        bingVoiceMessage.initChatTypeMessageValue(body);
        bingVoiceMessage.initBasicInfo(bingVoiceMessage, body);
        return bingVoiceMessage;
    }

    /**
     * After initBasicInfo, deliveryId holds the bing id, so the key is the bing id rather than the
     * original delivery id.
     */
    @Override
    public String getKeyId() {
        return deliveryId;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * Appends a double-quote mark as the seconds sign, e.g. 12 gives 12".
     */
    public String getShowDuration() {
        return String.valueOf(mDuration) + "\"";
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_VOICE;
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

    @Override
    public String getSearchAbleString() {
        return null;
    }
}
