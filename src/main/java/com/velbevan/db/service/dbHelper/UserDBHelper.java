package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.db.SQLiteDatabase;

/**
 * The users known locally: the searchable columns and the whole record as JSON.
 */
public class UserDBHelper implements DBHelper {

    public static final String TABLE_NAME = "user_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.USER_ID + " text primary key, "
            + DBColumn.DOMAIN_ID + " text, "
            + DBColumn.USERNAME + " text, "
            + DBColumn.NAME + " text, "
            + DBColumn.PINYIN + " text, "
            + DBColumn.JSON + " text )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(User user) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.USER_ID, user.mUserId);
        cv.put(DBColumn.DOMAIN_ID, user.mDomainId);
        cv.put(DBColumn.USERNAME, user.mUsername);
        cv.put(DBColumn.NAME, user.mName);
        cv.put(DBColumn.PINYIN, user.mPinyin);
        cv.put(DBColumn.JSON, new Gson().toJson(user));
        return cv;
    }

    public static User fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.JSON)), User.class);
    }

    public static class DBColumn {
        public static final String USER_ID = "user_id_";
        public static final String DOMAIN_ID = "domain_id_";
        public static final String USERNAME = "username_";
        public static final String NAME = "name_";
        public static final String PINYIN = "pinyin_";
        public static final String JSON = "json_";
    }
}
