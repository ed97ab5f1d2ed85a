/*
 * Describes the doc_transfer_ table, with one row per transfer keyed by transfer_id. Each row
 * holds the item's volume, owner, name, state, progress, size, checksum, finish time and local
 * path. onCreate builds the table on a fresh database, and onUpgrade builds it only when the old
 * version is below 200. The DBColumn constants are the source for the create statement and also
 * the names callers use in queries.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocTransferDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_transfer_";

    /**
     * TRANSFER_ID maps to transfer_id, which has no trailing underscore, unlike the other names.
     * FILE_SZIE maps to file_size_. Use these constants rather than retyping the strings.
     */
    public static class DBColumn {

        public static final String TRANSFER_ID = "transfer_id";
        public static final String ITEM_ID = "item_id_";
        public static final String VOLUME_ID = "volume_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String DISPLAY_NAME = "display_name_";
        public static final String STATE = "state_";
        public static final String PROGRESS = "progress_";
        public static final String FILE_SZIE = "file_size_";
        public static final String DIGEST = "digest_";
        public static final String FILE_SUM = "file_sum_";
        public static final String FINISH_TIME = "finish_time_";
        public static final String LOCAL_PATH = "local_path_";
        public static final String TRANSFER_TAG = "transfer_tag_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
        public static final String EXTENSION3 = "extension3_";
    }

    /**
     * state_, progress_, file_size_ and finish_time_ are integer columns; the three extension
     * columns are text in this table.
     */
    private final static String SQL_EXEC = "create table " + TABLE_NAME +" ( "
            + DBColumn.TRANSFER_ID + " text " + " primary key "
            + "," + DBColumn.ITEM_ID + " text "
            + "," + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.OWNER_CODE + " text "
            + "," + DBColumn.DISPLAY_NAME + " text "
            + "," + DBColumn.STATE + " integer "
            + "," + DBColumn.PROGRESS + " integer "
            + "," + DBColumn.FILE_SZIE + " integer "
            + "," + DBColumn.DIGEST + " text "
            + "," + DBColumn.FILE_SUM + " text "
            + "," + DBColumn.FINISH_TIME + " integer "
            + "," + DBColumn.LOCAL_PATH + " text "
            + "," + DBColumn.TRANSFER_TAG + " text "
            + "," + DBColumn.EXTENSION1 + " text "
            + "," + DBColumn.EXTENSION2 + " text "
            + "," + DBColumn.EXTENSION3 + " text "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 199 creates the table; an upgrade from 200 or later does not.
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
