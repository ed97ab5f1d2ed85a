package com.selnotro.atwork.infrastructure.newmessage;

/**
 * A chat message's sending state (the document center's minimal form; the messages part owns the full one).
 */
public enum ChatStatus {
    Sending
}
