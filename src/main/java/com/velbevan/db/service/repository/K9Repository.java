package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.K9DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's rows for the user's mail accounts.
 */
public class K9Repository extends W6sBaseRepository {

    private static final K9Repository sInstance = new K9Repository();

    public static K9Repository getInstance() {
        return sInstance;
    }

    public K9Account getK9AccountByAccountUUID(String accountUUID) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + K9DBHelper.K9_TABLE_NAME + " where " + K9DBHelper.DBColumn.ACCOUNT_UUID + " = ?", new String[]{accountUUID});
        try {
            return cursor.moveToFirst() ? K9DBHelper.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<K9Account> queryK9Accounts() {
        List<K9Account> accounts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + K9DBHelper.K9_TABLE_NAME + " order by " + K9DBHelper.DBColumn.ID, new String[0]);
        try {
            while (cursor.moveToNext()) {
                accounts.add(K9DBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    /** Updates the account's row, or adds one. */
    public void insertOrUpdateK9Account(K9Account k9Account) {
        if (0 == getWritableDatabase().update(K9DBHelper.K9_TABLE_NAME, K9DBHelper.getContentValues(k9Account), K9DBHelper.DBColumn.ACCOUNT_UUID + " = ?", new String[]{k9Account.accountuuid})) {
            getWritableDatabase().insertWithOnConflict(K9DBHelper.K9_TABLE_NAME, null, K9DBHelper.getContentValues(k9Account), 0);
        }
    }

    public void deleteK9Account(String accountUUID) {
        getWritableDatabase().delete(K9DBHelper.K9_TABLE_NAME, K9DBHelper.DBColumn.ACCOUNT_UUID + " = ?", new String[]{accountUUID});
    }
}
