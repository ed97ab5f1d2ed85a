/*
 * Singleton repository over the bing_message_favor_ table of message ids. It can list all ids, add
 * one or remove one. BingFavorDbHelper converts ids to ContentValues and rows back into ids.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.BingFavorDbHelper;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BingFavorRepository extends W6sBaseRepository {

    /**
     * Created eagerly. With the private constructor, getInstance is the only way to reach it.
     */
    private static BingFavorRepository sInstance = new BingFavorRepository();

    private BingFavorRepository() {
    }

    public static BingFavorRepository getInstance() {

        return sInstance;
    }

    public List<String> queryList() {

        List<String> flavorList = new ArrayList<>();
        String sql = "select * from bing_message_favor_";
        SQLiteDatabase db = getWritableDatabase();
        // A null cursor yields an empty list. Otherwise each row becomes an id, and the cursor is
        // closed after the loop.
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
               String msgId = BingFavorDbHelper.fromCursor(cursor);
               flavorList.add(msgId);
            }
            cursor.close();
        }

        return flavorList;
    }

    public boolean insert(String msgId) {
        final SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = BingFavorDbHelper.getContentValues(msgId);
        // Inserting an id that conflicts with an existing row replaces that row instead of
        // failing. -1 marks a failed insert.
        long result = database.insertWithOnConflict("bing_message_favor_", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        return -1 != result;
    }

    public boolean delete(String msgId) {
        final SQLiteDatabase database = getWritableDatabase();
        int row = database.delete("bing_message_favor_", "msg_id_ = ?", new String[]{msgId});

        // True when at least one row with that msg_id_ was deleted.
        return row != 0;
    }
}
