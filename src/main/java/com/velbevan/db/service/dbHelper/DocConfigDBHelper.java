/*
 * Defines the doc_config_ table as name constants that callers use in queries, plus one
 * create-table statement that runs on a fresh database and on upgrades from older schemas. Each
 * row is keyed by the combination of volume id, volume type and parent id. The statement is built
 * from the DBColumn constants, so changing a constant changes the column that gets created.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocConfigDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_config_";

    /**
     * Column names shared by the create statement and by any code that reads or writes this table.
     * MAX_SHARE_ITEMS has no trailing underscore, unlike the others, so always refer to it through
     * the constant.
     */
    public static class DBColumn {
        public static final String VOLUME_ID = "volume_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String PARENT_ID = "parent_id_";
        public static final String SHARE_ITEM_EXPIRE_AFTER_MILLS = "share_item_expire_after_mills_";
        public static final String MAX_SHARE_ITEM_SIZE = "max_share_item_size_";
        public static final String READONLY = "readonly_";
        public static final String WATERMAREK = "watermark_";
        public static final String TOTAL_COUNT = "total_count_";
        public static final String MAX_SHARE_ITEMS = "max_share_items";
        public static final String MAX_FILE_SIZE = "max_file_size_";
        public static final String TOTAL_SIZE = "total_size_";
        public static final String SHARE_ITEM_DEFAULT_MILLS = "share_item_default_mills_";
        public static final String EXPIRE_AFTER_MILLIS = "expire_after_mills_";
        public static final String SHAREABLE = "shareable_";
    }

    /**
     * With this composite primary key, a second row with the same volume id, type and parent id
     * conflicts with the first instead of being stored beside it.
     */
    private final static String SQL_EXEC = "create table " + TABLE_NAME +" ( "
            + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.PARENT_ID + " text "
            + "," + DBColumn.SHARE_ITEM_EXPIRE_AFTER_MILLS + " integer "
            + "," + DBColumn.MAX_SHARE_ITEM_SIZE + " integer "
            + "," + DBColumn.READONLY + " text "
            + "," + DBColumn.WATERMAREK + " text "
            + "," + DBColumn.TOTAL_COUNT + " integer "
            + "," + DBColumn.MAX_SHARE_ITEMS + " integer "
            + "," + DBColumn.MAX_FILE_SIZE + " integer "
            + "," + DBColumn.TOTAL_SIZE + " integer "
            + "," + DBColumn.SHARE_ITEM_DEFAULT_MILLS + " integer "
            + "," + DBColumn.EXPIRE_AFTER_MILLIS + " integer "
            + "," + DBColumn.SHAREABLE + " text "
            + ", primary key  ( " + DBColumn.VOLUME_ID + "," + DBColumn.VOLUME_TYPE + "," + DBColumn.PARENT_ID + " ) "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades from a version below 200 create the table. From version 150 the statement
        // runs; from 200 or later the schema is left as it is.
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
