package com.selnotro.atwork.modules.bing.listener.upload;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;

/**
 * A reply's media upload: once the media is up the reply is sent with its media id; a failed upload
 * leaves the reply unsent; progress redraws the open detail page.
 */
abstract class ReplyMediaUploadListener implements MediaCenterNetManager.MediaUploadListener {

    private final ChatPostMessage mMessage;
    private final MediaCenterNetManager.UploadType mType;

    ReplyMediaUploadListener(ChatPostMessage message, MediaCenterNetManager.UploadType type) {
        mMessage = message;
        mType = type;
    }

    protected abstract void setMediaId(String mediaId);

    protected abstract void setProgress(int progress);

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return mType;
    }

    @Override
    public void uploadSuccess(String mediaId) {
        MediaCenterNetManager.removeMediaUploadListener(this);
        setMediaId(mediaId);
        ((HasFileStatus) mMessage).setFileStatus(FileStatus.SENDED);
        BingManager.getInstance().sendMessage(mMessage);
    }

    @Override
    public void uploadFailed(int errorCode, String errorMsg, boolean willSuspend) {
        MediaCenterNetManager.removeMediaUploadListener(this);
        ((HasFileStatus) mMessage).setFileStatus(FileStatus.SEND_FAIL);
        mMessage.chatStatus = ChatStatus.Not_Send;
        BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseContext, mMessage);
        BingDetailFragment.sendReplyFailed();
    }

    @Override
    public void uploadProgress(double progress) {
        setProgress((int) progress);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(BingDetailFragment.ACTION_REFRESH_BING_REPLY_LIGHTLY));
    }
}
