package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A voice recording of duration seconds; the audio is a media, kept here under the message's id.
 */
public class VoiceChatMessage extends ChatPostMessage implements VoiceMedia, HasFileStatus {

    @Expose
    public String mediaId;

    @Expose
    public int duration;

    /** Listened to. */
    @Expose
    public boolean play;

    public transient boolean playing;

    /** Played from a favorite. */
    public transient boolean isFavPlay;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public VoiceChatMessage() {
        mBodyType = BodyType.Voice;
    }

    /** Where the audio of the message with this id is kept. */
    public static String getAudioPath(Context context, String deliveryId) {
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        return new File(dir, deliveryId + ".amr").getAbsolutePath();
    }

    /** audioId: the id the recording was saved under (it becomes the message's id). */
    public static VoiceChatMessage newSendVoiceMessage(Context context, String audioId, int duration, User sender, String to, ParticipantType fromType,
                                                       ParticipantType toType, String toDomain, BodyType bodyType, String orgId, String displayName,
                                                       boolean burn, long readTime, long deadline) {
        VoiceChatMessage message = new VoiceChatMessage();
        message.initSendInfo(context, to, toDomain, toType, bodyType, orgId, displayName, burn, readTime, deadline, null);
        message.deliveryId = audioId;
        message.mFromType = fromType;
        if (null != sender) {
            message.mMyName = sender.getShowName();
            message.mMyAvatar = sender.mAvatar;
        }
        message.duration = duration;
        message.play = true;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static VoiceChatMessage getVoiceChatMessageFromJson(Map<String, Object> jsonMap) {
        VoiceChatMessage message = new VoiceChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        message.duration = getInt(body, "duration");
        return message;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getKeyId() {
        return deliveryId;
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
        body.put("duration", duration);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.VOICE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[语音]";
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
