package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * The bings with something the user has not seen yet (unread_bing_): kept in the list past the domain's
 * window until opened.
 */
public class BingUnreadDBHelper implements DBHelper {

    public static final String TABLE_NAME = "unread_bing_";

    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.BING_ID + " text, primary key ( " + DBColumn.BING_ID + " ) )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_EXEC);
    }

    public static class DBColumn {
        public static final String BING_ID = "bing_id_";
    }
}
