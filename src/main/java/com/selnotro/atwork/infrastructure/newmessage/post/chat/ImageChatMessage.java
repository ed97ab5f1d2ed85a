package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A picture: its thumbnail travels in the body ("content", Base64), the picture itself is a media (and the
 * original, when sent in full, another one).
 */
public class ImageChatMessage extends ChatPostMessage implements HasFileStatus {

    @Expose
    public String mediaId;

    /** The original picture's media, when sent in full. */
    @Expose
    public String fullMediaId;

    @Expose
    public String thumbnailMediaId;

    @Expose
    public boolean isGif;

    @Expose
    public ImageInfo info = new ImageInfo();

    /** The original picture on this device, when sent in full. */
    @Expose
    public String fullImgPath;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public int progress;

    public byte[] thumbnails;

    public ImageChatMessage() {
        mBodyType = BodyType.Image;
    }

    public static class ImageInfo implements Serializable {
        @Expose
        public long size;
        @Expose
        public int width;
        @Expose
        public int height;
    }

    public static ImageChatMessage newSendImageMessage(Context context, byte[] thumbnails, User sender, String to, ParticipantType toType, String toDomain,
                                                       boolean isGif, BodyType bodyType, String orgId, String displayName,
                                                       boolean burn, long readTime, long deadline, String sponsorId) {
        ImageChatMessage message = new ImageChatMessage();
        message.initSendInfo(context, to, toDomain, toType, bodyType, orgId, displayName, burn, readTime, deadline, sponsorId);
        if (null != sender) {
            message.mMyName = sender.getShowName();
            message.mMyAvatar = sender.mAvatar;
        }
        message.isGif = isGif;
        message.thumbnails = thumbnails;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> jsonMap) {
        ImageChatMessage message = new ImageChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        message.fullMediaId = getString(body, "original_media_id");
        message.thumbnailMediaId = getString(body, "thumb_media_id");
        message.isGif = getBoolean(body, "is_gif");
        message.info.size = getLong(body, "size");
        message.info.width = getInt(body, "width");
        message.info.height = getInt(body, "height");
        String content = getString(body, "content");
        message.thumbnails = TextUtils.isEmpty(content) ? null : Base64.decode(content, Base64.NO_WRAP);
        return message;
    }

    public void setThumbnails(byte[] thumbnails) {
        this.thumbnails = thumbnails;
    }

    /** Sent with its original picture. */
    public boolean isFullMode() {
        return !TextUtils.isEmpty(fullMediaId) || !TextUtils.isEmpty(fullImgPath);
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
        body.put("original_media_id", fullMediaId);
        body.put("thumb_media_id", thumbnailMediaId);
        body.put("is_gif", isGif);
        body.put("size", info.size);
        body.put("width", info.width);
        body.put("height", info.height);
        if (null != thumbnails) {
            body.put("content", Base64.encodeToString(thumbnails, Base64.NO_WRAP));
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[图片]";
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
