package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/**
 * The kind of a chat message's body (the document center's minimal form; the messages part owns the full one).
 */
public enum BodyType {
    File, Doc
}
