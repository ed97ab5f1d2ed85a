/*
 * Reads and writes receipts for bing cards in the receipt table keyed by BING_IDENTIFIER, building
 * on ReceiptRepository's queryGroupReceiptMessages and table-creation helper. queryConfirmList
 * reduces one card's receipts to the distinct users who confirmed it, and queryConfirm tests a
 * single user. batchInsertReceipt writes many receipts in one transaction, replacing any rows they
 * conflict with.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;

import com.velbevan.db.service.dbHelper.ReceiptDBHelper;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 *
 * 群早读后的回执消息记录
 */
public class BingReceiptRepository extends ReceiptRepository {

    private static BingReceiptRepository sReceiptRepository = new BingReceiptRepository();

    public static BingReceiptRepository getInstance() {
        return sReceiptRepository;
    }

    public static final String BING_IDENTIFIER = "bing_receipt";




    /**
     * Collects each receipt's receiveFrom into a set, so a user with several receipts appears
     * once; the returned list has no defined order.
     */
    public List<String> queryConfirmList(String bingId) {
        Set<String> readSet = new HashSet<>();
        List<ReceiptMessage> receiptMessageList = queryConfirmReceipts(bingId);

        for (ReceiptMessage message:receiptMessageList) {
            readSet.add(message.receiveFrom);
        }

        return new ArrayList<>(readSet);
    }

    /**
     * 群内的早读回执列表
     */
    public List<ReceiptMessage> queryConfirmReceipts(String bingId) {
        // Passes null as the third argument, where queryConfirm passes a user id.
        return queryGroupReceiptMessages(BING_IDENTIFIER, bingId, null);
    }

    /**
     * 早读卡片是否被指定用户确认阅读
     */
    public boolean queryConfirm(String bingId, String receiveFrom) {
        List<ReceiptMessage> receiptMessages = queryGroupReceiptMessages(BING_IDENTIFIER, bingId, receiveFrom);
        // True when at least one receipt comes back for this bingId and receiveFrom.
        return !ListUtil.isEmpty(receiptMessages);
    }


    @Override
    public boolean batchInsertReceipt(List<ReceiptMessage> receiptMessages) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String tableName = ReceiptMessage.getMessageTableName(BING_IDENTIFIER);
        boolean result = true;

        // Creates the receipt table first, so the inserts do not fail on a missing table.
        createReceiptMessageIfNecessary(BING_IDENTIFIER);

        try {
            sqLiteDatabase.beginTransaction();
            for (ReceiptMessage message : receiptMessages) {
                ContentValues contentValues = ReceiptDBHelper.getContentValues(message);

                // Replace-on-conflict, so a receipt that clashes with an existing row
                // overwrites it, and repeated batches do not add duplicates.
                long rowId = getWritableDatabase().insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // A failed insert returns false before setTransactionSuccessful is reached, so the
                // finally block ends the transaction without marking it successful.
                if (rowId == -1) {
                    return false;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            LogUtil.e("Result", e.getLocalizedMessage());
            e.printStackTrace();
            // Any exception also yields false, again with the transaction ended without being
            // marked successful.
            result = false;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return result;
    }
}
