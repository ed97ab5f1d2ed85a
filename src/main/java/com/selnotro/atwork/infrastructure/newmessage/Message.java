package com.selnotro.atwork.infrastructure.newmessage;

import java.io.Serializable;

/**
 * The base of everything that travels between users. Each conversation's messages are kept locally in a
 * table of their own.
 */
public abstract class Message implements Serializable {

    /** The local table of the conversation (session) with this identifier (other than letters, digits and '_' made '_'). */
    public static String getMessageTableName(String identifier) {
        return "message_" + String.valueOf(identifier).replaceAll("[^A-Za-z0-9_]", "_");
    }
}
