/*
 * Stores favourited message ids in a one-column table and converts one id to and from database
 * rows; the table is created on a fresh database, or on upgrade from a version below 12.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class BingFavorDbHelper implements DBHelper {

    private static final String TAG = BingFavorDbHelper.class.getName();

    public final static String TABLE_NAME = "bing_message_favor_";

    /**
     * msg_id_ is the primary key, so the same id cannot be stored twice.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( " +
            DBColumn.MSG_ID +  " text" + " , primary key  ( " + DBColumn.MSG_ID + " ) " + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "sql = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Limiting this to older versions keeps create table from running against a table that
        // already exists, which would throw.
        if (oldVersion < 12) {
            db.execSQL(SQL_EXEC);
        }
    }

    public static ContentValues getContentValues(String msgId) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.MSG_ID, msgId);

        return cv;
    }

    public static String fromCursor(Cursor cursor) {
        int index;
        if ((index = cursor.getColumnIndex(DBColumn.MSG_ID)) != -1) {
            return cursor.getString(index);
        }

        // An empty string, not null, means the cursor has no msg_id_ column.
        return "";
    }

    public class DBColumn {
        public static final String MSG_ID = "msg_id_";
    }
}
