/*
 * Describes one SQLite table as a create statement built from column-name constants, and makes
 * that table on a new database or when upgrading from a version below 200. The DBColumn constants
 * are the names other code uses for reading and writing columns. SQL_EXEC joins them, so a
 * constant's value is the column name a new database gets. Both lifecycle methods run the same
 * statement, and neither alters nor drops anything.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocCenterDBHelper implements DBHelper {
    private static final String TAG = DocCenterDBHelper.class.getSimpleName();

    /**
     * Public so other code can name this table in queries; the create statement uses this same
     * constant, so the two cannot differ.
     */
    public static final String TABLE_NAME = "doc_center_";

    /**
     * Built once at class load by joining the DBColumn constants in order. id_ is the only key, a
     * text primary key, so inserting a second row with the same id_ conflicts. Sizes, downloads,
     * domain id and the three times are integer columns. meta_data_ and extension1_ to extension3_
     * are blob, and every other column is text.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " (" +
            " " + DBColumn.ID + " text  primary key " +
            "," + DBColumn.VOLUME_ID + " text " +
            "," + DBColumn.VOLUME_TYPE + " text " +
            "," + DBColumn.OWNER_CODE + " text " +
            "," + DBColumn.PARENT_ID + " text " +
            "," + DBColumn.DOMAIN_ID + " integer " +
            "," + DBColumn.NAME + " text " +
            "," + DBColumn.DISPLAY_NAME + " text " +
            "," + DBColumn.FILE_TYPE + " text " +
            "," + DBColumn.REMOTE_PATH + " text " +
            "," + DBColumn.LOCAL_PATH + " text " +
            "," + DBColumn.MIME_TYPE + " text " +
            "," + DBColumn.DOC_TYPE + " text " +
            "," + DBColumn.FILE_SIZE + " integer " +
            "," + DBColumn.EXTENSION + " text " +
            "," + DBColumn.PINYIN + " text " +
            "," + DBColumn.INITIAL + " text " +
            "," + DBColumn.STATE + " text " +
            "," + DBColumn.CREATE_TIME + " integer " +
            "," + DBColumn.LAST_MODIFY_TIME + " integer " +
            "," + DBColumn.EXPIRED_TIME + " integer " +
            "," + DBColumn.MD5 + " text " +
            "," + DBColumn.INDEX + " text " +
            "," + DBColumn.SEARCHABLE + " text " +
            "," + DBColumn.NAME_PATH + " text " +
            "," + DBColumn.OWNER_ID + " text " +
            "," + DBColumn.OWNER_NAME + " text " +
            "," + DBColumn.OWNER_USERNAME + " text " +
            "," + DBColumn.SHARED + " text " +
            "," + DBColumn.FAVORITE + " text " +
            "," + DBColumn.DOWNLOADS + " integer " +
            "," + DBColumn.META_DATA + " blob " +
            "," + DBColumn.EXTENSION1 + " blob " +
            "," + DBColumn.EXTENSION2 + " blob " +
            "," + DBColumn.EXTENSION3 + " blob " +
            " " +
            ") ";

    /**
     * Each value is the real column name, and the spelling is not uniform: remote_path,
     * local_path, file_size and name_path have no trailing underscore. Queries should use these
     * constants rather than typed names.
     */
    public static class DBColumn {
        public static final String ID = "id_";
        public static final String VOLUME_ID = "volume_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String PARENT_ID = "parent_id_";
        public static final String DOMAIN_ID = "domain_id_";
        public static final String NAME = "name_";
        public static final String DISPLAY_NAME = "display_name_";
        public static final String FILE_TYPE = "file_type_";
        public static final String REMOTE_PATH = "remote_path";
        public static final String LOCAL_PATH = "local_path";
        public static final String MIME_TYPE = "mime_type_";
        public static final String DOC_TYPE = "doc_type_";
        public static final String FILE_SIZE = "file_size";
        public static final String EXTENSION = "extension_";
        public static final String PINYIN = "pinyin_";
        public static final String INITIAL = "initial_";
        public static final String STATE = "state_";
        public static final String CREATE_TIME = "create_time_";
        public static final String LAST_MODIFY_TIME = "last_modify_time_";
        public static final String EXPIRED_TIME = "expired_time_";
        public static final String MD5 = "md5_";
        public static final String INDEX = "index_";
        public static final String SEARCHABLE = "searchable_";
        public static final String NAME_PATH = "name_path";
        public static final String OWNER_ID = "owner_id_";
        public static final String OWNER_NAME = "owner_name_";
        public static final String OWNER_USERNAME = "owner_username_";
        public static final String SHARED = "shared_";
        public static final String FAVORITE = "favorite_";
        public static final String DOWNLOADS = "downloads_";
        public static final String META_DATA = "meta_data_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
        public static final String EXTENSION3 = "extension3_";
    }

    /**
     * Makes the whole table in one statement; no index is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    /**
     * Only oldVersion is checked, and newVersion is ignored. The create has no if-not-exists
     * clause, so it depends on a database below version 200 not yet holding this table. With
     * oldVersion 150 the table is created; with 200 or above nothing runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
