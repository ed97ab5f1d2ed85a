package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * The upload of a voice reply's recording.
 */
public class VoiceUploadListener extends ReplyMediaUploadListener {

    private final VoiceChatMessage mVoiceChatMessage;

    public VoiceUploadListener(VoiceChatMessage voiceChatMessage) {
        super(voiceChatMessage, MediaCenterNetManager.UploadType.VOICE);
        mVoiceChatMessage = voiceChatMessage;
    }

    @Override
    protected void setMediaId(String mediaId) {
        mVoiceChatMessage.mediaId = mediaId;
    }

    @Override
    protected void setProgress(int progress) {
    }
}
