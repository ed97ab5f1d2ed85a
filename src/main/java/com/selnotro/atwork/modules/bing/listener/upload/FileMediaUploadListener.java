package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/**
 * The upload of a file reply.
 */
public class FileMediaUploadListener extends ReplyMediaUploadListener {

    private final FileTransferChatMessage mFileTransferChatMessage;

    public FileMediaUploadListener(FileTransferChatMessage fileTransferChatMessage) {
        super(fileTransferChatMessage, MediaCenterNetManager.UploadType.CHAT_FILE);
        mFileTransferChatMessage = fileTransferChatMessage;
    }

    @Override
    protected void setMediaId(String mediaId) {
        mFileTransferChatMessage.mediaId = mediaId;
    }

    @Override
    protected void setProgress(int progress) {
        mFileTransferChatMessage.progress = progress;
    }
}
