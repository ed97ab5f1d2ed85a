package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * An image sent in a chat (the document center's minimal form).
 */
public class ImageChatMessage extends ChatPostMessage {

    public String mediaId;

    public boolean isGif;

    public ImageInfo info = new ImageInfo();

    public static class ImageInfo {
        public long size;
    }
}
