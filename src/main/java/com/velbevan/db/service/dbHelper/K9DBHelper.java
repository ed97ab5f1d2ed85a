/*
 * Keeps mail account state in an SQLite table with an autoincrement integer id. getContentValues
 * writes the identifier, account uuid, unread count and latest mail id, and leaves out id, so
 * SQLite assigns it on insert. fromCursor reads those same four columns into a new K9Account and
 * leaves id unread. The create statement uses "if not exists", so running it on a database that
 * already has the table does nothing. onUpgrade runs no statements, so this table is built only
 * through onCreate.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SQLiteDatabase;

public class K9DBHelper implements DBHelper {

    public static final String TAG = K9DBHelper.class.getSimpleName();

    /**
     * K9 邮箱账号表
     */
    public static final String K9_TABLE_NAME = "K9Accounts_";

    /**
     * 数据库列
     */
    public static class DBColumn {
        public static final String ID = "id_";
        public static final String IDENTIFIER = "identifier_";
        public static final String ACCOUNT_UUID = "account_uuid_";
        public static final String UNREAD = "unread_";
        public static final String LATEST_MAIL_ID = "latest_mail_id";
    }

    /**
     * An instance field, unlike the static create statements of the other helpers, so it is only
     * reached through a K9DBHelper object.
     */
    private final String CREATE_K9_ACCOUNT_SQL = "create table if not exists " + K9_TABLE_NAME + " (" +
            DBColumn.ID + " integer primary key autoincrement, " +
            DBColumn.IDENTIFIER + " text, " +
            DBColumn.ACCOUNT_UUID + " text, " +
            DBColumn.UNREAD + " integer, " +
            DBColumn.LATEST_MAIL_ID + " text" +
            ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_K9_ACCOUNT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 从数据库读取到一个K9邮箱账号
     */
    public static K9Account fromCursor(Cursor cursor) {
        K9Account k9Account = new K9Account();
        int columnIndex = cursor.getColumnIndex(DBColumn.IDENTIFIER);
        if (columnIndex != -1) {
            k9Account.identifier = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.ACCOUNT_UUID);
        if (columnIndex != -1) {
            k9Account.accountuuid = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.UNREAD);
        if (columnIndex != -1) {
            // The unread count is stored as an integer and read back with getInt; a missing column
            // leaves K9Account's default.
            k9Account.unread = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.LATEST_MAIL_ID);
        if (columnIndex != -1) {
            k9Account.latestemailid = cursor.getString(columnIndex);
        }

        return k9Account;
    }

    /**
     * 将K9Account数据写入 ContentValues
     */
    public static ContentValues getContentValues(K9Account k9Account) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.IDENTIFIER, k9Account.identifier);
        cv.put(DBColumn.ACCOUNT_UUID, k9Account.accountuuid);
        // Unread is written as a number to match the integer column type in the schema.
        cv.put(DBColumn.UNREAD, k9Account.unread);
        cv.put(DBColumn.LATEST_MAIL_ID, k9Account.latestemailid);
        return cv;
    }
}
