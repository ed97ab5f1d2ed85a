/*
 * Stores mail contacts in an SQLite table keyed by contact address, each row tied to a mailbox id.
 * getContentValues writes the address, name and mailbox id. fromCursor fills a new K9Contacts from
 * whichever of those three columns the cursor has. The _id column is in the schema but is neither
 * written nor read here. onCreate logs and runs the create statement, and onUpgrade runs it only
 * for databases older than version 2.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class K9ContactsDBHelper implements DBHelper {

    /** Log cat */
    private static final String TAG = K9ContactsDBHelper.class.getSimpleName();

    /**
     * K9联系人表
     */
    public static final String TABLE_NAME = "K9Contacts_";

    /**
     * 数据库列
     */
    public class DBColumn {
        public static final String ID = "_id";
        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_ADDRESS = "contact_addr_";
        public static final String MAIL_BOX_ID = "mail_box_id_";
    }

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( " +
            K9ContactsDBHelper.DBColumn.ID + " text " + "," +
            DBColumn.MAIL_BOX_ID + " text " + "," +
            DBColumn.CONTACT_ADDRESS + " text  primary key" + " ," +
            DBColumn.CONTACT_NAME + " text " +
            " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to do when the versions match.
        if (oldVersion == newVersion) {
            return;
        }

        // The create statement has no "if not exists" and no catch here, so an exception from it
        // reaches the caller.
        if (oldVersion < 2) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * 从数据库读取到一个K9联系人
     */
    public static K9Contacts fromCursor(Cursor cursor) {
        // Fields whose column is missing from the projection keep K9Contacts' own defaults.
        K9Contacts k9Contacts = new K9Contacts();

        int columnIndex = cursor.getColumnIndex(DBColumn.MAIL_BOX_ID);
        if (columnIndex != -1) {
            k9Contacts.mMailBoxId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.CONTACT_ADDRESS);
        if (columnIndex != -1) {
            k9Contacts.mContactAddr = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.CONTACT_NAME);
        if (columnIndex != -1) {
            k9Contacts.mContactName = cursor.getString(columnIndex);
        }

        return k9Contacts;
    }

    /**
     * 将K9Contacts数据写入 ContentValues
     */
    public static ContentValues getContentValues(K9Contacts k9Contacts) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.CONTACT_ADDRESS, k9Contacts.mContactAddr);
        cv.put(DBColumn.CONTACT_NAME, k9Contacts.mContactName);
        cv.put(DBColumn.MAIL_BOX_ID, k9Contacts.mMailBoxId);
        return cv;
    }
}
