package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * A file message's transfer state (the document center's minimal form).
 */
public enum FileStatus {
    SENDING
}
