package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * A merged chat record: a title, the lines it shows ("content"), who took part, the file holding the
 * record and the medias its messages carry.
 */
public class MultipartChatMessage extends ChatPostMessage {

    @Expose
    public String mFileId;

    @Expose
    public String mTitle;

    @Expose
    public List<String> mParticipators = new ArrayList<>();

    @Expose
    public String mContent;

    @Expose
    public boolean mWatermarkEnable;

    @Expose
    public List<String> medias = new ArrayList<>();

    /** Where it is shown from; not sent. */
    public transient MultipartType multipartType;

    public MultipartChatMessage() {
        mBodyType = BodyType.Multipart;
    }

    public static MultipartChatMessage getMultipartChatMessageFromJson(Map<String, Object> jsonMap) {
        MultipartChatMessage message = new MultipartChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.mFileId = getString(body, "file_id");
        message.mTitle = getString(body, "title");
        message.mContent = getString(body, "content");
        message.mWatermarkEnable = getBoolean(body, "watermark_enable");
        if (body.get("participators") instanceof List) {
            for (Object participator : (List<?>) body.get("participators")) {
                message.mParticipators.add(String.valueOf(participator));
            }
        }
        if (body.get("medias") instanceof List) {
            for (Object media : (List<?>) body.get("medias")) {
                message.medias.add(String.valueOf(media));
            }
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("file_id", mFileId);
        body.put("title", mTitle);
        body.put("content", mContent);
        body.put("participators", null == mParticipators ? new ArrayList<>() : new ArrayList<>(mParticipators));
        body.put("watermark_enable", mWatermarkEnable);
        body.put("medias", null == medias ? new ArrayList<>() : new ArrayList<>(medias));
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MULTIPART;
    }

    @Override
    public String getSessionShowTitle() {
        return "[聊天记录]" + (null == mTitle ? "" : mTitle);
    }

    @Override
    public String getSearchAbleString() {
        return mContent;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    /** The receiver of a record about to be shown or sent. */
    public static class Builder {

        private final MultipartChatMessage mMessage = new MultipartChatMessage();

        public Builder setTo(String to) {
            mMessage.to = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            mMessage.mToDomain = toDomainId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            mMessage.mToType = toType;
            return this;
        }

        public MultipartChatMessage build() {
            return mMessage;
        }
    }
}
