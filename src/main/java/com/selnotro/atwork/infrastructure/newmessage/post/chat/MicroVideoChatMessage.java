package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A short video sent in a chat (the document center's minimal form).
 */
public class MicroVideoChatMessage extends ChatPostMessage {

    public String mediaId;

    public long size;
}
