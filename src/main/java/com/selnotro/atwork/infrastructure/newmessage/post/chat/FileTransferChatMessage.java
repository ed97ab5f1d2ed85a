package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A file sent in a chat (the document center's minimal form).
 */
public class FileTransferChatMessage extends ChatPostMessage {

    public String name;

    public long size;

    public String mediaId;

    public FileData.FileType fileType;

    public FileStatus fileStatus;
}
