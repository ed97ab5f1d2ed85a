package com.velbevan.db.service.repository;

import android.content.ContentValues;

import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.BingUnreadDBHelper;

import java.util.List;

/**
 * The bings with something the user has not seen yet.
 */
public class BingUnreadRepository extends W6sBaseRepository {

    private static final BingUnreadRepository sInstance = new BingUnreadRepository();

    public static BingUnreadRepository getInstance() {
        return sInstance;
    }

    public boolean batchInsertBingUnread(List<String> bingIds) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (String bingId : bingIds) {
                ContentValues values = new ContentValues();
                values.put(BingUnreadDBHelper.DBColumn.BING_ID, bingId);
                database.insertWithOnConflict(BingUnreadDBHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /** The bing was opened: nothing of it is unseen any more. */
    public boolean removeBingAllReplyUnread(String bingId) {
        return 0 < getWritableDatabase().delete(BingUnreadDBHelper.TABLE_NAME, BingUnreadDBHelper.DBColumn.BING_ID + " = ?", new String[]{bingId});
    }
}
