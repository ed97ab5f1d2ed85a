package com.selnotro.atwork.infrastructure.newmessage;

/**
 * That a message (msgId) was read by receiveFrom at timestamp; kept per conversation (sessionIdentifier).
 */
public class ReceiptMessage {

    public String msgId;

    public String receiveFrom;

    public long timestamp;

    public String sessionIdentifier;

    /** The local table of the receipts of the conversation with this identifier (other than letters, digits and '_' made '_'). */
    public static String getMessageTableName(String identifier) {
        return "receipt_" + String.valueOf(identifier).replaceAll("[^A-Za-z0-9_]", "_");
    }
}
