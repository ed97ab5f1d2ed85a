package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * A message that carries a file whose transfer state is followed.
 */
public interface HasFileStatus {

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);
}
