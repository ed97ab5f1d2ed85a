package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A document-center item sent in a chat as a link (the document center's minimal form).
 */
public class DocChatMessage extends ChatPostMessage {

    public String volumeId;

    public String volumeType;

    public String ownerCode;

    public String id;

    public String parentId;

    public String name;

    public String namePath;

    public long size;

    public String shareType;

    public String itemType;

    public boolean dir;

    public String mediaId;
}
