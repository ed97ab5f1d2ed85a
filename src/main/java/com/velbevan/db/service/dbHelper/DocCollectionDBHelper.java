/*
 * Describes one SQLite table whose rows are keyed by an id paired with a collection type, and
 * creates it on a new database or when upgrading from a version below 200. The DBColumn constants
 * give the column names, and SQL_EXEC joins them into the create statement. Both lifecycle methods
 * run that same statement without altering or dropping anything.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * 收藏功能基表
 *
 */

public class DocCollectionDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_collection_";

    /**
     * Public, unlike the statement in the other helper. The composite key (id_, collection_type_)
     * lets one id appear once per collection type. For example, id "a" with types "x" and "y"
     * makes two rows, while a second ("a", "x") row conflicts. The three extension columns differ
     * in type: text, blob and integer.
     */
    public static final String SQL_EXEC = "create table " + TABLE_NAME +" (" +
            " " + DBColumn.ID + " text " +
            "," + DBColumn.VOLUME_ID + " text " +
            "," + DBColumn.VOLUME_TYPE + " text " +
            "," + DBColumn.OWNER_CODE + " text " +
            "," + DBColumn.OWNER_ID + " text " +
            "," + DBColumn.COLLECTION_ID + " text " +
            "," + DBColumn.COLLECTION_TYPE + " text " +
            "," + DBColumn.ITEM_NAME + " text " +
            "," + DBColumn.ITEM_TYPE + " text " +
            "," + DBColumn.ITEM_OWNER_ID + " text " +
            "," + DBColumn.ITEM_OWNER + " text " +
            "," + DBColumn.ITEM_FILE_TYPE + " text " +
            "," + DBColumn.ITEM_NAME_PATH + " text " +
            "," + DBColumn.ITEM_CREATE_TIME + " integer " +
            "," +DBColumn.ITEM_EXPIRE_TIME + " integer " +
            "," + DBColumn.ITEM_PINYIN + " text " +
            "," +DBColumn.ITEM_INITIAL + " text " +
            "," +DBColumn.COST + " integer " +
            "," + DBColumn.FAVORITE_TIME + " integer " +
            "," + DBColumn.REACHABLE + " text " +
            "," + DBColumn.EXTENSION1 + " text " +
            "," + DBColumn.EXTENSION2 + " blob " +
            "," + DBColumn.EXTENSION3 + " integer " +
            ", primary key " +
            " ( " + DBColumn.ID + "," + DBColumn.COLLECTION_TYPE + " ) " +
            " ) ";
    /**
     * This is a non-static inner class, but its fields are compile-time constants, so they are
     * read as DocCollectionDBHelper.DBColumn.ID without an instance. ITEM_PINYIN and ITEM_INITIAL
     * map to names without a trailing underscore.
     */
    public class DBColumn {
        public static final String ID = "id_";
        public static final String VOLUME_ID = "volume_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String OWNER_ID = "owner_id_";
        public static final String COLLECTION_ID = "collection_id_";
        public static final String COLLECTION_TYPE = "collection_type_";
        public static final String ITEM_NAME = "item_name_";
        public static final String ITEM_TYPE = "item_type_";
        public static final String ITEM_OWNER_ID = "item_owner_id_";
        public static final String ITEM_OWNER = "item_owner_";
        public static final String ITEM_FILE_TYPE = "item_file_type_";
        public static final String ITEM_NAME_PATH = "item_name_path_";
        public static final String ITEM_CREATE_TIME = "item_create_time_";
        public static final String ITEM_EXPIRE_TIME = "item_expire_time_";
        public static final String ITEM_PINYIN = "item_pinyin";
        public static final String ITEM_INITIAL = "item_initial";
        public static final String COST = "cost_";
        public static final String FAVORITE_TIME = "favorite_time_";
        public static final String REACHABLE = "reachable_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
        public static final String EXTENSION3 = "extension3_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    /**
     * As in the other helper, only oldVersion matters: 150 creates the table and 200 or above does
     * nothing. If the table were already present, the plain create would fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }

}
