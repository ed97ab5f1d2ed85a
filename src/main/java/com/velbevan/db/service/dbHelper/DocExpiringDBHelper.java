/*
 * Creates the doc_expiring_ table on a fresh database, or on an upgrade from a version below 200.
 * Each row, keyed by id_, describes a file through its volume, owner, path, type, time, hash and
 * search fields.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocExpiringDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_expiring_";

    /**
     * These column names are written inline with no constants class, so other code must repeat
     * them exactly. remote_path, local_path, file_size and name_path have no trailing underscore,
     * unlike the rest.
     */
    private final static String SQL_EXEC = "create table " + TABLE_NAME +" ( "
            + "id_ text  primary key "
            + ",volume_id_ text "
            + ",volume_type_ text "
            + ",owner_code_ text "
            + ",parent_id_ text "
            + ",domain_id_ integer "
            + ",name_ text "
            + ",display_name_ text "
            + ",file_type_ text "
            + ",remote_path text "
            + ",local_path text "
            + ",mime_type_ text "
            + ",doc_type_ text "
            + ",file_size integer "
            + ",extension_ text "
            + ",pinyin_ text "
            + ",initial_ text "
            + ",state_ text "
            + ",create_time_ integer "
            + ",last_modify_time_ integer "
            + ",expired_time_ integer "
            + ",md5_ text "
            + ",index_ text "
            + ",searchable_ text "
            + ",name_path text "
            + ",owner_id_ text "
            + ",owner_name_ text "
            + ",owner_username_ text "
            + ",shared_ text "
            + ",favorite_ text "
            + ",downloads_ integer "
            + ",meta_data_ blob "
            + ",extension1_ blob "
            + ",extension2_ blob "
            + ",extension3_ blob "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 199 creates the table; from 200 onward the upgrade leaves the
        // schema untouched.
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
