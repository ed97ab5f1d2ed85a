package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.ReceiptDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The read receipts kept locally, a table per conversation (the receipt's sessionIdentifier).
 */
public class ReceiptRepository extends W6sBaseRepository {

    private static final ReceiptRepository sInstance = new ReceiptRepository();

    public static ReceiptRepository getInstance() {
        return sInstance;
    }

    protected ReceiptRepository() {
    }

    public void createReceiptMessageIfNecessary(String identifier) {
        getWritableDatabase().execSQL(ReceiptDBHelper.getCreateTableSql(identifier));
    }

    /** Each receipt into its conversation's table; false when writing failed (nothing is written then). */
    public boolean batchInsertReceipt(List<ReceiptMessage> receiptMessages) {
        SQLiteDatabase database = getWritableDatabase();
        for (ReceiptMessage receiptMessage : receiptMessages) {
            createReceiptMessageIfNecessary(receiptMessage.sessionIdentifier);
        }
        database.beginTransaction();
        try {
            for (ReceiptMessage receiptMessage : receiptMessages) {
                long rowId = database.insertWithOnConflict(ReceiptMessage.getMessageTableName(receiptMessage.sessionIdentifier), null,
                        ReceiptDBHelper.getContentValues(receiptMessage), SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId == -1) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /** The receipts of a message in the conversation, from one reader or (from null) from all. */
    public List<ReceiptMessage> queryGroupReceiptMessages(String identifier, String msgId, String from) {
        List<ReceiptMessage> receipts = new ArrayList<>();
        String tableName = ReceiptMessage.getMessageTableName(identifier);
        createReceiptMessageIfNecessary(identifier);
        String sql = "select * from " + tableName + " where " + ReceiptDBHelper.DBColumn.MSG_ID + " = ?";
        String[] args = {msgId};
        if (null != from) {
            sql += " and " + ReceiptDBHelper.DBColumn.RECEIVE_FROM + " = ?";
            args = new String[]{msgId, from};
        }
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                receipts.add(ReceiptDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return receipts;
    }
}
