package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/**
 * The upload of an image reply (its full image, in full mode).
 */
public class ImageMediaUploadListener extends ReplyMediaUploadListener {

    private final ImageChatMessage mImageChatMessage;

    public ImageMediaUploadListener(ImageChatMessage imageChatMessage) {
        super(imageChatMessage, MediaCenterNetManager.UploadType.CHAT_IMAGE);
        mImageChatMessage = imageChatMessage;
    }

    @Override
    protected void setMediaId(String mediaId) {
        mImageChatMessage.mediaId = mediaId;
        if (mImageChatMessage.isFullMode()) {
            mImageChatMessage.fullMediaId = mediaId;
        }
    }

    @Override
    protected void setProgress(int progress) {
        mImageChatMessage.progress = progress;
    }
}
