package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * The discussions (group chats) kept locally, one JSON row each, with the organization they belong to.
 */
public class DiscussionDBHelper implements DBHelper {

    public static final String TABLE_NAME = "discussion_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.DISCUSSION_ID + " text primary key, "
            + DBColumn.ORG_ID + " text, "
            + DBColumn.JSON + " text )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class DBColumn {
        public static final String DISCUSSION_ID = "discussion_id_";
        public static final String ORG_ID = "org_id_";
        public static final String JSON = "json_";
    }
}
