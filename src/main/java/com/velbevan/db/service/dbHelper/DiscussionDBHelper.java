package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.db.SQLiteDatabase;

/**
 * The discussions known locally, with their members: the searchable columns and the whole record as JSON.
 */
public class DiscussionDBHelper implements DBHelper {

    public static final String TABLE_NAME = "discussion_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( "
                + DBColumn.DISCUSSION_ID + " text primary key, "
                + DBColumn.NAME + " text, "
                + DBColumn.ORG_ID + " text, "
                + DBColumn.JSON + " text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(Discussion discussion) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.DISCUSSION_ID, discussion.mDiscussionId);
        cv.put(DBColumn.NAME, discussion.mName);
        cv.put(DBColumn.ORG_ID, discussion.mOrgId);
        cv.put(DBColumn.JSON, new Gson().toJson(discussion));
        return cv;
    }

    public static Discussion fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.JSON)), Discussion.class);
    }

    public static class DBColumn {
        public static final String DISCUSSION_ID = "discussion_id_";
        public static final String NAME = "name_";
        public static final String ORG_ID = "org_id_";
        public static final String JSON = "json_";
    }
}
