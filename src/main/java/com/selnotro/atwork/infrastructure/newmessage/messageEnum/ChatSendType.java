package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/**
 * Whether a chat message is sent or received here (the document center's minimal form).
 */
public enum ChatSendType {
    SENDER
}
