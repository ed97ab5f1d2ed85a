/*
 * Declares the doc_role_ table through the DBColumn name constants and creates it on a fresh
 * database or on an upgrade from a version below 200. Each row is keyed by id_ alone and holds
 * parent, owner, domain, name, access and display fields.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocRoleDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_role_";

    public static class DBColumn {
        public static final String ID = "id_";
        public static final String PARENT_ID = "parent_id_";
        public static final String OWNER_ID = "owner_id_";
        public static final String DOMAIN_ID = "domain_id_";
        public static final String NAME = "name_";
        public static final String PROPERTY = "property_";
        public static final String ACL = "acl_";
        public static final String SORT = "sort_";
        public static final String SYSTEM = "system_";
        public static final String PINNED = "pinned_";
        public static final String EXPANDED = "expanded_";
        public static final String DISABLED = "disabled_";
        public static final String REFRESH_TIME = "refresh_time_";
    }

    /**
     * acl_, sort_ and refresh_time_ are integer columns. system_, pinned_, expanded_ and disabled_
     * are stored as text, so readers must parse them in the same text form that writers store.
     */
    private final static String SQL_EXEC = "create table " + TABLE_NAME +" ( "
            + DBColumn.ID + " text " + " primary key "
            + "," + DBColumn.PARENT_ID + " text "
            + "," + DBColumn.OWNER_ID + " text "
            + "," + DBColumn.DOMAIN_ID + " text "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.PROPERTY + " text "
            + "," + DBColumn.ACL + " integer "
            + "," + DBColumn.SORT + " integer "
            + "," + DBColumn.SYSTEM + " text "
            + "," + DBColumn.PINNED + " text "
            + "," + DBColumn.EXPANDED + " text "
            + "," + DBColumn.DISABLED + " text "
            + "," + DBColumn.REFRESH_TIME + " integer "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 120 creates the table; from 200 nothing runs. Any schema change
        // meant for databases already at 200 or later needs its own branch here.
        if (oldVersion < 200) {
            db.execSQL(SQL_EXEC);
        }
    }
}
