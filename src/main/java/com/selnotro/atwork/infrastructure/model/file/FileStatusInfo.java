package com.selnotro.atwork.infrastructure.model.file;

import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/**
 * A file shown with its transfer state (a chat file, a bing attachment, a favorite file): enough to open,
 * download or upload it.
 */
public interface FileStatusInfo extends Parcelable {

    FileData.FileType getFileType();

    /** The key its local copy and transfer are kept under. */
    String getKeyId();

    String getName();

    String getPath();

    void setPath(String path);

    long getSize();

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);

    String getMediaId();

    boolean needActionMore();

    boolean needW6sChatFileBehavior();

    int getProgress();

    void setProgress(int progress);
}
