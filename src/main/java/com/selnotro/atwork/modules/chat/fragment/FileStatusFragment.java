package com.selnotro.atwork.modules.chat.fragment;

import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.bing.fragment.CommonFileStatusFragment;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * The dialog of a chat file message: downloads or opens its file; the message keeps the state (and is
 * stored again when it is a bing reply).
 */
public class FileStatusFragment extends CommonFileStatusFragment {

    public void initBundle(String sessionId, FileTransferChatMessage message, String from) {
        initBundle(sessionId, new MessageFile(message));
        setUpdateFileDataListener(info -> {
            if (message.isBingReplyType()) {
                BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseContext, message);
            }
        });
    }

    private static class MessageFile implements FileStatusInfo {

        private final FileTransferChatMessage mMessage;

        MessageFile(FileTransferChatMessage message) {
            mMessage = message;
        }

        @Override
        public FileData.FileType getFileType() {
            return FileData.getFileType(mMessage.name);
        }

        @Override
        public String getKeyId() {
            return mMessage.deliveryId;
        }

        @Override
        public String getName() {
            return mMessage.name;
        }

        @Override
        public String getPath() {
            return mMessage.filePath;
        }

        @Override
        public void setPath(String path) {
            mMessage.filePath = path;
        }

        @Override
        public long getSize() {
            return mMessage.size;
        }

        @Override
        public FileStatus getFileStatus() {
            return mMessage.fileStatus;
        }

        @Override
        public void setFileStatus(FileStatus fileStatus) {
            mMessage.fileStatus = fileStatus;
        }

        @Override
        public String getMediaId() {
            return mMessage.mediaId;
        }

        @Override
        public boolean needActionMore() {
            return false;
        }

        @Override
        public boolean needW6sChatFileBehavior() {
            return true;
        }

        @Override
        public int getProgress() {
            return mMessage.progress;
        }

        @Override
        public void setProgress(int progress) {
            mMessage.progress = progress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(mMessage);
        }
    }
}
