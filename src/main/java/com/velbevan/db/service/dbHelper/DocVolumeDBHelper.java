package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * Schema for volume_, the document center's volumes (own and associated), one row per volume id.
 */
public class DocVolumeDBHelper implements DBHelper {

    public static final String TABLE_NAME = "volume_";

    public static class DBColumn {
        public static final String ID = "id_";
        /** Holds the volume type, as VolumeDao writes it. */
        public static final String VOLUME_ID = "volume_id_";
        public static final String OWNER_ID = "owner_id_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String NAME = "name_";
        public static final String TOTAL_SIZE = "total_size_";
        public static final String MAX_SIZE = "max_size_";
        public static final String CREATE_TIME = "create_time_";
        public static final String ASSOCIATED = "associated_";
        public static final String WATERMARK = "watermark_";
        public static final String READONLY = "readonly_";
        public static final String SHAREABLE = "shareable_";
        public static final String PINYIN = "pinyin_";
    }

    private final static String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text primary key "
            + "," + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.OWNER_ID + " text "
            + "," + DBColumn.OWNER_CODE + " text "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.TOTAL_SIZE + " integer "
            + "," + DBColumn.MAX_SIZE + " integer "
            + "," + DBColumn.CREATE_TIME + " integer "
            + "," + DBColumn.ASSOCIATED + " text "
            + "," + DBColumn.WATERMARK + " text "
            + "," + DBColumn.READONLY + " text "
            + "," + DBColumn.SHAREABLE + " text "
            + "," + DBColumn.PINYIN + " text "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
