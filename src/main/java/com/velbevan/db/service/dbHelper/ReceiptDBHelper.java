package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;

/**
 * A conversation's read receipts table (one per conversation, named by ReceiptMessage.getMessageTableName):
 * one row per message and reader.
 */
public class ReceiptDBHelper {

    public static String getCreateTableSql(String identifier) {
        return "create table if not exists " + ReceiptMessage.getMessageTableName(identifier) + " ( "
                + DBColumn.MSG_ID + " text, "
                + DBColumn.RECEIVE_FROM + " text, "
                + DBColumn.TIMESTAMP + " integer, "
                + DBColumn.SESSION_ID + " text, "
                + "primary key (" + DBColumn.MSG_ID + ", " + DBColumn.RECEIVE_FROM + ") )";
    }

    public static ContentValues getContentValues(ReceiptMessage receiptMessage) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.MSG_ID, receiptMessage.msgId);
        cv.put(DBColumn.RECEIVE_FROM, receiptMessage.receiveFrom);
        cv.put(DBColumn.TIMESTAMP, receiptMessage.timestamp);
        cv.put(DBColumn.SESSION_ID, receiptMessage.sessionIdentifier);
        return cv;
    }

    public static ReceiptMessage fromCursor(Cursor cursor) {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.MSG_ID));
        receiptMessage.receiveFrom = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.RECEIVE_FROM));
        receiptMessage.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(DBColumn.TIMESTAMP));
        receiptMessage.sessionIdentifier = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.SESSION_ID));
        return receiptMessage;
    }

    public static class DBColumn {
        public static final String MSG_ID = "msg_id_";
        public static final String RECEIVE_FROM = "receive_from_";
        public static final String TIMESTAMP = "timestamp_";
        public static final String SESSION_ID = "session_identifier_";
    }
}
