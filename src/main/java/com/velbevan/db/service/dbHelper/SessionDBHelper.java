package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.db.SQLiteDatabase;

/**
 * The conversations (sessions): the id, the last message time for ordering, and the whole session as JSON.
 */
public class SessionDBHelper implements DBHelper {

    public static final String TABLE_NAME = "session_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( "
                + DBColumn.IDENTIFIER + " text primary key, "
                + DBColumn.LAST_TIMESTAMP + " integer, "
                + DBColumn.JSON + " text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(Session session) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.IDENTIFIER, session.identifier);
        cv.put(DBColumn.LAST_TIMESTAMP, session.lastTimestamp);
        cv.put(DBColumn.JSON, new Gson().toJson(session));
        return cv;
    }

    public static Session fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.JSON)), Session.class);
    }

    public static class DBColumn {
        public static final String IDENTIFIER = "identifier_";
        public static final String LAST_TIMESTAMP = "last_timestamp_";
        public static final String JSON = "json_";
    }
}
