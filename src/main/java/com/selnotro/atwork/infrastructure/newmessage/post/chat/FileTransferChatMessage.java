package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A file: its name, size and media, maybe a thumbnail; it may expire (expiredTime, -1: never).
 */
public class FileTransferChatMessage extends ChatPostMessage implements HasFileStatus {

    @Expose
    public String name;

    @Expose
    public long size;

    @Expose
    public String mediaId;

    @Expose
    public String thumbnailMediaId;

    @Expose
    public String dropboxFileId;

    @Expose
    public long expiredTime = -1;

    @Expose
    public FileData.FileType fileType;

    /** The file on this device. */
    @Expose
    public String filePath;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public int progress;

    public byte[] thumbnail;

    public FileTransferChatMessage() {
        mBodyType = BodyType.File;
    }

    /** The file, sent by sender (fromType) to to (toType); expiredTime: when it expires, -1 never. */
    public static FileTransferChatMessage newFileTransferChatMessage(FileData fileData, User sender, String to, ParticipantType fromType, ParticipantType toType,
                                                                     String toDomain, BodyType bodyType, String orgId, String displayName,
                                                                     long expiredTime, String sponsorId) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = System.currentTimeMillis();
        if (null != sender) {
            message.from = sender.mUserId;
            message.mFromDomain = sender.mDomainId;
            message.mMyName = sender.getShowName();
            message.mMyAvatar = sender.mAvatar;
        }
        message.mFromType = fromType;
        message.to = to;
        message.mToType = toType;
        message.mToDomain = toDomain;
        message.mBodyType = bodyType;
        message.mOrgId = orgId;
        message.mDisplayName = displayName;
        message.mSponsorId = sponsorId;
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        message.read = ReadStatus.AbsolutelyRead;
        message.name = fileData.title;
        message.size = fileData.size;
        message.filePath = fileData.filePath;
        message.mediaId = fileData.getMediaId();
        message.fileType = FileData.getFileType(fileData.title);
        message.expiredTime = expiredTime;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static FileTransferChatMessage getFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.name = getString(body, "name");
        message.size = getLong(body, "size");
        message.mediaId = getString(body, "media_id");
        message.thumbnailMediaId = getString(body, "thumbnail_media_id");
        message.dropboxFileId = getString(body, "dropbox_file_id");
        message.expiredTime = body.containsKey("expired_time") ? getLong(body, "expired_time") : -1;
        message.fileType = FileData.getFileType(message.name);
        String thumbnail = getString(body, "thumbnail");
        message.thumbnail = TextUtils.isEmpty(thumbnail) ? null : Base64.decode(thumbnail, Base64.NO_WRAP);
        return message;
    }

    public boolean isGifType() {
        return FileData.FileType.File_Gif == FileData.getFileType(name);
    }

    public boolean isStaticImgType() {
        return FileData.FileType.File_Image == FileData.getFileType(name);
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
        body.put("name", name);
        body.put("size", size);
        body.put("media_id", mediaId);
        body.put("thumbnail_media_id", thumbnailMediaId);
        body.put("dropbox_file_id", dropboxFileId);
        body.put("expired_time", expiredTime);
        if (null != thumbnail) {
            body.put("thumbnail", Base64.encodeToString(thumbnail, Base64.NO_WRAP));
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.FILE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[文件]" + name;
    }

    @Override
    public String getSearchAbleString() {
        return name;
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
