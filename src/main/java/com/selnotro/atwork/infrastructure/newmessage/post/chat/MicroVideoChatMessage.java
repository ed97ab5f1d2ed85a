package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A short video: a media, with its first frame as thumbnail ("content", Base64).
 */
public class MicroVideoChatMessage extends ChatPostMessage implements HasFileStatus {

    @Expose
    public String mediaId;

    @Expose
    public String thumbnailMediaId;

    @Expose
    public long size;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public byte[] thumbnails;

    public MicroVideoChatMessage() {
        mBodyType = BodyType.Video;
    }

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> jsonMap) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        message.thumbnailMediaId = getString(body, "thumbnail_media_id");
        message.size = getLong(body, "size");
        String content = getString(body, "content");
        message.thumbnails = TextUtils.isEmpty(content) ? null : Base64.decode(content, Base64.NO_WRAP);
        return message;
    }

    @Override
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
        body.put("thumbnail_media_id", thumbnailMediaId);
        body.put("size", size);
        if (null != thumbnails) {
            body.put("content", Base64.encodeToString(thumbnails, Base64.NO_WRAP));
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.VIDEO;
    }

    @Override
    public String getSessionShowTitle() {
        return "[视频]";
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }
}
